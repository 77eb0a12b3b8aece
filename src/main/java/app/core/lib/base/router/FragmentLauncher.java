/*
 * Starts BaseActivity with the fragment's class name, and optionally a title, as extras for
 * BaseActivity to build the fragment from. start picks between a start that returns a result, from
 * an Activity, and a new-task start from any other context.
 */
package app.core.lib.base.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bokuboku.tool.base.activity.BaseActivity;

/**
 * Opens a fragment in a BaseActivity; the intent's extras become the fragment's arguments.
 */
public class FragmentLauncher {

    public static final String EXTRA_FRAGMENT = "fragment_class";
    public static final String EXTRA_TITLE = "title";
    /**
     * The request code of start from an Activity; the started fragment's result comes back under it.
     */
    public static final int REQUEST_CODE = 1000;

    public static void start(Context context, Class<?> fragmentClass, Intent intent) {
        intent.setClass(context, BaseActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        // Only an Activity can start another for a result.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            return;
        }
        // Starting an activity from a context that is not an activity requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The result comes to the activity under requestCode; BaseActivity hands it to its fragment.
     */
    public static void startForResult(Activity activity, Class<?> fragmentClass, String title,
                                      Intent intent, int requestCode) {
        // setClass replaces any component the intent already named; extras the caller put in stay.
        intent.setClass(activity, BaseActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
