package com.bokuboku.tool.base.activity;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.*;
import android.view.View;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.bokuboku.tool.R;
import com.bokuboku.tool.app.App;
import app.photo.fragment.ChoicePhotoFragment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.*;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

/** The README's start command: App and the launcher entry come up; prints the first screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsPhotosNewestFirst() throws Exception {
        var app = (App) RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        var dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        long time = 1_600_000_000_000L;
        for (var name : List.of("beach.png", "city.png", "forest.png")) {
            var file = new File(dir, name);
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
            file.setLastModified(time += 60_000);
        }
        var launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        var entries = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, entries.size());
        assertEquals(BaseActivity.class.getName(), entries.get(0).activityInfo.name);
        var activity = Robolectric.buildActivity(BaseActivity.class, launcher.setClassName(app, entries.get(0).activityInfo.name)).setup().get();
        var picker = (ChoicePhotoFragment) activity.getFragment();
        for (int i = 0; i < 500 && (picker.presenter.requesting || picker.items.isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }

        var title = ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
        TextView camera = picker.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fragment_choice_photo_item_camera);
        var shown = new ArrayList<String>();
        for (var p : picker.items.subList(1, picker.items.size())) shown.add(new File(p.path).getName());
        System.out.println("started " + App.getInstance().getClass().getName() + " and " + activity.getClass().getName());
        System.out.println("toolbar title: " + title);
        System.out.println("grid cells: " + picker.adapter.getItemCount());
        System.out.println("cell 0: " + (camera.getVisibility() == View.VISIBLE ? "camera (" + camera.getText() + ")" : "a photo"));
        System.out.println("photos: " + shown);

        assertEquals(app.getString(R.string.text_select_pic_title), title);
        assertEquals(4, picker.adapter.getItemCount());
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertEquals(List.of("forest.png", "city.png", "beach.png"), shown);
    }
}
