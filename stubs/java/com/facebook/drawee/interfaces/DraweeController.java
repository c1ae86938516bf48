// Stand-in for Fresco (which cannot start under Robolectric): what a SimpleDraweeView shows, as
// made by Fresco.newDraweeControllerBuilder().
package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.request.ImageRequest;

public interface DraweeController {

    ImageRequest getImageRequest();
}
