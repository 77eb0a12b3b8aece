package com.bokuboku.tool.base.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title text in the toolbar layout.
 */
public class ActionBarTitleView extends AppCompatTextView {

    public ActionBarTitleView(Context context) {
        super(context);
    }

    public ActionBarTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
