/*
 * A GridView measured with an effectively unbounded height, so it takes the full height of all its
 * rows.
 */
package com.calnelio.bangbang.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridviewCustom extends GridView{
    public GridviewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size clear of the two mode bits that a MeasureSpec packs
        // into its top.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST));

    }
}
