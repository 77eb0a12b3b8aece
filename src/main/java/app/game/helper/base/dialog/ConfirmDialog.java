/*
 * Builds a dialog with no title from the dialog_confirm layout and wires its two buttons in the
 * constructor. The setters may therefore be called at any time, before or after show.
 */
package app.game.helper.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bokuboku.tool.R;

/**
 * A message with cancel and confirm buttons. Confirm runs the listener and closes; cancel closes.
 */
public class ConfirmDialog extends Dialog {
    private TextView messageView;
    private TextView confirmView;
    private View.OnClickListener onConfirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.dialog_confirm_message);
        confirmView = findViewById(R.id.dialog_confirm_ok);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No listener is needed; without one, confirm just closes.
                if (onConfirmListener != null) {
                    onConfirmListener.onClick(view);
                }
                // Closes after the listener has run, so the listener still sees the dialog open.
                dismiss();
            }
        });
        findViewById(R.id.dialog_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    public void setConfirmText(int resId) {
        confirmView.setText(resId);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        onConfirmListener = listener;
    }
}
