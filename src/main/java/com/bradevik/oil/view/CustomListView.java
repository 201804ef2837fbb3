/*
 * A ListView that measures itself at full content height for use inside a scrolling parent.
 * onMeasure runs once normally, then again with an AT_MOST height of Integer.MAX_VALUE >> 2.
 */
package com.bradevik.oil.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自定义ListView
 */
public class CustomListView extends ListView{

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写 onMeasure方法
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        try{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The shift by 2 keeps the size within the MeasureSpec size bits, so every item gets
            // measured.
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
