// A small stand-in for the ConvenientBanner (com.bigkoo.convenientbanner) library, which no
// registry serves; written from this app's calls and holding only what they use.
package com.bigkoo.convenientbanner.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Page events of a ConvenientBanner. This stand-in pages with a ViewPager, so only
 * onPageSelected is ever called.
 */
public interface OnPageChangeListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
