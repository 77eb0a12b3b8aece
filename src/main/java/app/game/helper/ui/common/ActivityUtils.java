/*
 * Wraps a task in a storage permission check, so the task runs only after the permission is
 * granted.
 */
package app.game.helper.ui.common;

import android.content.Context;

import com.bokuboku.tool.R;
import com.bokuboku.tool.base.bean.permission.PermissionBean;

import app.core.lib.base.permission.PermissionCallback;

public class ActivityUtils {
    /**
     * Runs action once storage permission is granted; on refusal it never runs. Of the flags only
     * showTip selects a PermissionBean option (the tip shown on refusal); the other two have no
     * option to select and change nothing.
     */
    public static void runWithPermission(Context context, final Runnable action, boolean showTip, boolean unused1, boolean unused2) {
        // Only storage permission is requested.
        PermissionBean bean = new PermissionBean().addStorage();
        if (showTip) {
            // Without showTip no tip is set on the request.
            bean.setTip(context.getString(R.string.archive_permission_storage_tip));
        }
        // Only the success method is overridden, so a refusal leaves the caller without any
        // callback.
        bean.setCallback(new PermissionCallback() {
            @Override
            public void onCheckPermissionSuccess() {
                action.run();
            }
        }).check(context);
    }
}
