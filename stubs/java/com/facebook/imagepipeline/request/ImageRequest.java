// Stand-in for Fresco (which cannot start under Robolectric): what to load and how to decode it.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {

    private final Uri sourceUri;
    private final ResizeOptions resizeOptions;
    private final boolean autoRotateEnabled;

    ImageRequest(Uri sourceUri, ResizeOptions resizeOptions, boolean autoRotateEnabled) {
        this.sourceUri = sourceUri;
        this.resizeOptions = resizeOptions;
        this.autoRotateEnabled = autoRotateEnabled;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /** null: decode at full size. */
    public ResizeOptions getResizeOptions() {
        return resizeOptions;
    }

    /** Whether a file's EXIF orientation is applied. */
    public boolean isAutoRotateEnabled() {
        return autoRotateEnabled;
    }
}
