/*
 * A single shared helper that shows a dialog only while its activity can still host it.
 */
package app.game.helper.base.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    }

    /**
     * Shows the dialog, unless its activity is finishing (it could no longer show a window).
     */
    public void show(Context context, Dialog dialog) {
        // Contexts that are not activities are not checked, and their dialog is always shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }
}
