package com.bokuboku.tool.base.widget.community;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image of a picker cell: as tall as it is wide.
 */
public class PhotoImageView extends ImageView {

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
