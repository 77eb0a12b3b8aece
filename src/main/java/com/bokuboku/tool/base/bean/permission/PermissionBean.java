package com.bokuboku.tool.base.bean.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bokuboku.tool.base.activity.BaseActivity;

import app.base.OnCheckPermissionResultListener;
import app.base.util.ToastUtils;
import app.core.lib.base.permission.PermissionCallback;

import java.util.ArrayList;

/**
 * A permission request: the permissions to hold, the tip shown on refusal and the callback.
 * When something is missing, a BaseActivity asks the user and hands the answer back here. A
 * context that is no BaseActivity gets one started that carries this bean (the callback travels
 * as its binder).
 */
public class PermissionBean implements Parcelable {

    public static final int REQUEST_CODE = 0x7e01;
    public static final String EXTRA_PERMISSION = "permission_bean";

    public ArrayList<String> permissions = new ArrayList<>();
    public String tip;
    public OnCheckPermissionResultListener callback;

    public PermissionBean() {
    }

    public PermissionBean addStorage() {
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return this;
    }

    public PermissionBean addCamera() {
        permissions.add(Manifest.permission.CAMERA);
        return this;
    }

    public PermissionBean setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public PermissionBean setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public void check(Context context) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            answer(true);
        } else if (context instanceof BaseActivity) {
            ((BaseActivity) context).permissionBean = this;
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE);
        } else {
            Intent intent = new Intent(context, BaseActivity.class);
            intent.putExtra(EXTRA_PERMISSION, this);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * The user's answer, from BaseActivity.onRequestPermissionsResult.
     */
    public void onRequestPermissionsResult(int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted && !TextUtils.isEmpty(tip)) {
            ToastUtils.getInstance().showText(tip);
        }
        answer(granted);
    }

    private void answer(boolean granted) {
        try {
            if (granted) {
                callback.onCheckPermissionSuccess();
            } else {
                callback.onCheckPermissionFail();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public PermissionBean(Parcel in) {
        in.readStringList(permissions);
        tip = in.readString();
        callback = OnCheckPermissionResultListener.Stub.asInterface(in.readStrongBinder());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(permissions);
        dest.writeString(tip);
        dest.writeStrongBinder(callback.asBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionBean> CREATOR = new Creator<PermissionBean>() {
        @Override
        public PermissionBean createFromParcel(Parcel in) {
            return new PermissionBean(in);
        }

        @Override
        public PermissionBean[] newArray(int size) {
            return new PermissionBean[size];
        }
    };
}
