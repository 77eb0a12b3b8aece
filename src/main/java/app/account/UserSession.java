/*
 * Holds the current user id and token, seeded from shared preferences when the singleton is first
 * built. ensureLoggedIn runs the caller's action at once when a token is already held. Otherwise
 * it asks for storage permission, then tries the credentials file on external storage, and sends a
 * LoginRequest only if that file gives no usable pair. A successful login writes both values back
 * to preferences and to that file, so later sessions and reads find them. The two fields are
 * shared by all these paths and are overwritten by whichever source is read.
 */
package app.account;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.bokuboku.tool.R;
import com.bokuboku.tool.app.App;
import com.bokuboku.tool.base.bean.permission.PermissionBean;

import app.api.account.LoginRequest;
import app.archive.tools.ArchiveHelper;
import app.base.model.Response;
import app.base.listener.account.AccountNotifier;
import app.core.lib.base.permission.PermissionCallback;
import app.base.request.callback.ResponseCallback;
import app.base.util.StreamUtils;
import app.base.util.ToastUtils;
import app.entity.account.LoginResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 用户登录会话管理
 */
public class UserSession {

    public static final String TOKEN_KEY = "token";
    public static final String USER_ID_KEY = "userId";

    /**
     * Double-checked locking: volatile makes the fully built instance visible to other threads as
     * soon as the outer null check sees it.
     */
    public static volatile UserSession instance;

    public String userId;
    public String token;

    /**
     * Missing keys default to the empty string, so a first run starts with isLoggedIn false.
     */
    public UserSession() {
        this.userId = App.getInstance().getPreferences().getString(USER_ID_KEY, "");
        this.token = App.getInstance().getPreferences().getString(TOKEN_KEY, "");
    }

    public static final UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    /**
     * Reached only after the stored sources gave no usable pair. The caller's action, the login
     * notice and the save happen only when the response holds a non-empty userId and a non-empty
     * token.
     */
    private void requestLogin(Activity activity, Runnable runnable) {
        LoginRequest task = new LoginRequest();
        task.bindActivity(activity);
        task.setCallback(new ResponseCallback<LoginResult>() {
            @Override
            public void onFailure(Response<LoginResult> response) {
                super.onFailure(response);
                ToastUtils.getInstance().show(R.string.toast_net_error2);
            }

            @Override
            public void onSuccess(Response<LoginResult> response) {
                // The fields are assigned before the check, so an incomplete response still
                // replaces the values held before.
                userId = response.data.userId;
                token = response.data.token;
                if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
                    runnable.run();
                    AccountNotifier.getInstance().notifyLogin();
                    saveCredentials();
                } else {
                    // Goes through this callback's own onFailure, so an incomplete response also
                    // shows the network-error toast.
                    this.onFailure(response);
                }
            }
        });
        task.execute();
    }

    /**
     * Preferences are written first with apply, which does not block. Any failure in the file
     * write that follows is only printed, and the preference copy stays in place.
     */
    private void saveCredentials() {
        App.getInstance().getPreferences().edit()
                .putString(USER_ID_KEY, userId)
                .putString(TOKEN_KEY, token)
                .apply();
        try {
            // Stored as userId|token, the layout readCredentialsFile splits on, so neither value
            // may contain |.
            byte[] bytes = (userId + "|" + token).getBytes();
            ArchiveHelper.xorBytes(bytes);
            // The name is a dot plus the package name, in the external storage root;
            // readCredentialsFile builds the same path.
            String path = "." + App.getInstance().getPackageName();
            File file = new File(Environment.getExternalStorageDirectory(), path);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Base64 is applied after the ArchiveHelper.xorBytes call, so the file holds text.
                fos.write(Base64.encode(bytes, Base64.DEFAULT));
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses saveCredentials: Base64-decode, the same ArchiveHelper.xorBytes call, then a split
     * on |. A missing or unreadable file, or text with no | (the split yields one element, so
     * split[1] throws), ends in the catch and returns false.
     */
    private boolean readCredentialsFile() {
        try {
            String fileName = "." + App.getInstance().getPackageName();
            File file = new File(Environment.getExternalStorageDirectory(), fileName);
            FileInputStream fis = new FileInputStream(file);
            String read = StreamUtils.readString(fis);
            byte[] bytes = Base64.decode(read.getBytes(), Base64.DEFAULT);
            ArchiveHelper.xorBytes(bytes);
            String data = new String(bytes);
            // The regex escape is needed because | alone means alternation; stored text u1|t9
            // gives [u1, t9].
            String[] split = data.split("\\|");
            userId = split[0];
            token = split[1];
            return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The fast path skips the permission request whenever a token is held; userId is not checked
     * here.
     */
    public void ensureLoggedIn(final Activity activity, final Runnable onLoggedIn) {
        if (isLoggedIn()) {
            onLoggedIn.run();
            return;
        }

        PermissionCallback callback = new PermissionCallback() {
            @Override
            public void onCheckPermissionSuccess() {
                // The file read needs the storage permission just granted, which is why it runs
                // inside this callback.
                if (readCredentialsFile()) {
                    onLoggedIn.run();
                } else {
                    requestLogin(activity, onLoggedIn);
                }
            }
        };
        new PermissionBean()
                .addStorage()
                .setCallback(callback)
                .check(activity);
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Only the token decides; userId may still be empty.
     */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(token);
    }
}
