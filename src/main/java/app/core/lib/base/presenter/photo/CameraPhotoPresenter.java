/*
 * Sends the photo path it was opened with back to the caller as the activity result, then closes
 * the screen.
 */
package app.core.lib.base.presenter.photo;

import android.app.Activity;
import android.content.Intent;

import app.core.lib.base.presenter.common.BasePresenter;

/**
 * The confirm screen of a camera photo: the photo's path comes as "data" and goes back as "data".
 */
public class CameraPhotoPresenter extends BasePresenter {

    public String getPhotoPath() {
        return arguments.getString("data");
    }

    public void confirmPhoto() {
        Intent data = new Intent();
        data.putExtra("data", getPhotoPath());
        // setResult comes before finish so the caller receives RESULT_OK with the path.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
