/*
 * One shared instance shows short toasts by resource id or by text, always over the application
 * context rather than a screen.
 */
package app.base.util;

import android.widget.Toast;

import com.bokuboku.tool.app.App;

/**
 * Short toasts over the application context. Call on the main thread.
 */
public class ToastUtils {
    /**
     * Created eagerly with the class, so getInstance needs no lock.
     */
    private static final ToastUtils instance = new ToastUtils();

    public static ToastUtils getInstance() {
        return instance;
    }

    public void show(int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public void showText(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
