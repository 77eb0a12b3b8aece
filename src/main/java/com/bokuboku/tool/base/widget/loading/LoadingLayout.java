package com.bokuboku.tool.base.widget.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bokuboku.tool.R;

import app.base.callback.OnLoadingLayoutListener;

/**
 * Root of layout_loading. It wraps a content view (added as child 0) and shows either that
 * content, a spinner, or a message; a tap on the message (empty or failed) asks the listener to
 * retry.
 */
public class LoadingLayout extends FrameLayout {

    public View progressView;
    public TextView messageView;
    public OnLoadingLayoutListener listener;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        progressView = findViewById(R.id.layout_loading_progress);
        messageView = findViewById(R.id.layout_loading_message);
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    public void setOnLoadingLayoutListener(OnLoadingLayoutListener listener) {
        this.listener = listener;
    }

    public void showProgress() {
        show(progressView);
    }

    /**
     * An empty message shows the default empty text.
     */
    public void showMessage(CharSequence message) {
        messageView.setText(TextUtils.isEmpty(message) ? getContext().getText(R.string.loading_empty) : message);
        show(messageView);
    }

    /**
     * An empty reason shows the default failure text.
     */
    public void showFailed(CharSequence reason) {
        messageView.setText(TextUtils.isEmpty(reason) ? getContext().getText(R.string.loading_failed) : reason);
        show(messageView);
    }

    public void showContent() {
        show(null);
    }

    /**
     * Shows the one overlay given, or the content when it is null.
     */
    public void show(View overlay) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == progressView || child == messageView) {
                child.setVisibility(child == overlay ? View.VISIBLE : View.GONE);
            } else {
                child.setVisibility(overlay == null ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
