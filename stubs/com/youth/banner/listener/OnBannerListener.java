// A small stand-in for the com.youth.banner 1.4.x library, which no registry serves;
// written from this app's calls and holding only what they use.
package com.youth.banner.listener;

/**
 * Told the 0-based position of a tapped banner image.
 */
public interface OnBannerListener {

    void OnBannerClick(int position);
}
