// A small stand-in for the ConvenientBanner (com.bigkoo.convenientbanner) library, which no
// registry serves; written from this app's calls and holding only what they use.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.List;

/**
 * Pages through one view per data item, each inflated from the creator's layout and filled by
 * its Holder. It draws no indicator of its own and never loops.
 */
public class ConvenientBanner<T> extends FrameLayout {

    private final ViewPager viewPager;

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner setPages(final CBViewHolderCreator holderCreator, final List<T> datas) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View itemView = LayoutInflater.from(getContext()).inflate(holderCreator.getLayoutId(), container, false);
                Holder<T> holder = holderCreator.createHolder(itemView);
                holder.updateUI(datas.get(position));
                container.addView(itemView);
                return itemView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    /**
     * No indicator is drawn, so the alignment is not used.
     */
    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        return this;
    }

    /**
     * No indicator is drawn, so there is nothing to show or hide.
     */
    public ConvenientBanner setPointViewVisible(boolean visible) {
        return this;
    }

    /**
     * Pages never loop here, which is what the only caller asks for.
     */
    public ConvenientBanner setCanLoop(boolean canLoop) {
        return this;
    }

    /**
     * Reports every selected page, and the current one at once, so the caller's page marks start
     * out right.
     */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
        listener.onPageSelected(viewPager.getCurrentItem());
    }

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }
}
