// A small stand-in for the ConvenientBanner (com.bigkoo.convenientbanner) library, which no
// registry serves; written from this app's calls and holding only what they use.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Holds the views of one page: initView finds them, updateUI fills them with the page's data.
 */
public abstract class Holder<T> {

    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
