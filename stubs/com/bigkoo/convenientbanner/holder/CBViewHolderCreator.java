// A small stand-in for the ConvenientBanner (com.bigkoo.convenientbanner) library, which no
// registry serves; written from this app's calls and holding only what they use.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Names the layout of a page and makes the Holder for each inflated page.
 */
public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
