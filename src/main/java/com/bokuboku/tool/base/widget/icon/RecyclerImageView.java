package com.bokuboku.tool.base.widget.icon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Image of a list row: once the image's size is known, the view keeps its width and takes the
 * height of that aspect ratio.
 */
public class RecyclerImageView extends ImageView {

    public int imageWidth;
    public int imageHeight;

    public RecyclerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (imageWidth > 0 && imageHeight > 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) ((long) width * imageHeight / imageWidth));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
