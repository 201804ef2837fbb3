// A small stand-in for the com.youth.banner 1.4.x library, which no registry serves;
// written from this app's calls and holding only what they use.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows one banner image in the ImageView the banner made for it.
 */
public abstract class ImageLoader {

    /**
     * This stub lacks the library's createImageView, which builds a plain ImageView for each
     * banner image.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
