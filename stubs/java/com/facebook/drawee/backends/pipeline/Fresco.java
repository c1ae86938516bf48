// Stand-in for Fresco (which cannot start under Robolectric on SDK 35): SimpleDraweeView does its
// own loading, so initialize has nothing to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context) {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
