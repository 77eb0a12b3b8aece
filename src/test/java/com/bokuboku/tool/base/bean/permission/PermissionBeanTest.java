package com.bokuboku.tool.base.bean.permission;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.bokuboku.tool.app.App;
import com.bokuboku.tool.base.activity.BaseActivity;
import app.core.lib.base.permission.PermissionCallback;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** Granted answers at once; otherwise a BaseActivity asks for the missing ones and answers. */
@RunWith(RobolectricTestRunner.class)
public class PermissionBeanTest {
    App app = (App) RuntimeEnvironment.getApplication();
    List<String> answers = new ArrayList<>();
    String[] storage = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};

    @Test
    public void checkAnswersGrantedRefusedAndAskedGranted() {
        shadowOf(app).grantPermissions(CAMERA);
        check(new PermissionBean().addCamera());
        assertEquals(List.of("ok"), answers);
        assertNull(shadowOf(app).getNextStartedActivity());

        BaseActivity asker = ask();
        assertArrayEquals(storage, shadowOf(asker).getLastRequestedPermission().requestedPermissions);
        asker.onRequestPermissionsResult(PermissionBean.REQUEST_CODE, storage, new int[]{0, -1});
        assertEquals(List.of("ok", "fail"), answers);
        assertEquals("tip", ShadowToast.getTextOfLatestToast());
        assertTrue(asker.isFinishing());

        ShadowToast.reset();
        asker = ask();
        shadowOf(app).grantPermissions(storage);
        asker.onRequestPermissionsResult(PermissionBean.REQUEST_CODE, storage, new int[]{0, 0});
        assertEquals(List.of("ok", "fail", "ok"), answers);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(asker.isFinishing());
    }

    BaseActivity ask() {
        int before = answers.size();
        check(new PermissionBean().addCamera().addStorage());
        assertEquals(before, answers.size());
        return Robolectric.buildActivity(BaseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    void check(PermissionBean bean) {
        bean.setTip("tip").setCallback(new PermissionCallback() {
            @Override
            public void onCheckPermissionSuccess() {
                answers.add("ok");
            }

            @Override
            public void onCheckPermissionFail() {
                answers.add("fail");
            }
        }).check(app);
    }
}
