package com.bokuboku.tool.base.widget.bottom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokuboku.tool.R;

/**
 * The list footer (layout_bottom_view): a spinner while the next page loads, or the failure text
 * that a tap retries.
 */
public class BottomLoadingView extends LinearLayout {

    public View progressView;
    public TextView textView;

    public BottomLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressView = findViewById(R.id.layout_bottom_view_progress);
        textView = findViewById(R.id.layout_bottom_view_text);
    }

    public void setShowLoadFail(boolean fail) {
        progressView.setVisibility(fail ? View.GONE : View.VISIBLE);
        textView.setText(fail ? R.string.bottom_load_fail : R.string.bottom_loading);
    }
}
