/*
 * Runs a BaseViewPagerFragment with two picker pages over 30 seeded photos, using photos, started
 * and until from PullListFragmentTest. It checks the tab labels and selection, and that a tab
 * click switches both the page and the current fragment. A listener added twice must hear each
 * change only once. Clicking the tab already selected must scroll its list to the top without a
 * new page event, and paging in code must move the tab highlight.
 */
package app.ui.list;

import static app.ui.list.PullListFragmentTest.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.base.presenter.PagerPresenter;
import app.core.lib.base.router.FragmentLauncher;
import app.photo.fragment.ChoicePhotoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseViewPagerFragmentTest {

    /**
     * Adds two ChoicePhotoFragment tabs with the camera cell enabled, labels them Recent and All,
     * and scrolls back to the top when a tab is reselected.
     */
    public static class Pager extends BaseViewPagerFragment<PagerPresenter> {
        @Override
        public void initPagerAdapter() {
            for (int i = 0; i < 2; i++) {
                ChoicePhotoFragment page = new ChoicePhotoFragment();
                Bundle args = new Bundle();
                args.putBoolean("support_camera", true);
                page.setArguments(args);
                addTab(i, page);
            }
        }

        @Override
        public void initView(LayoutInflater inflater, View view) {
            super.initView(inflater, view);
            tabWidget.setStringArray(new String[]{"Recent", "All"});
        }

        @Override
        public void onTabReselected() {
            scrollToTop();
        }
    }

    @Test
    public void tabsPageReselectAndListeners() throws Exception {
        photos(30, 0);
        FragmentLauncher.start(RuntimeEnvironment.getApplication(), Pager.class, new Intent());
        Pager p = started();
        List<BaseFragment> pages = p.presenter.getFragments();
        // Each page holds the camera cell plus the 30 photos, 31 items in all.
        until(() -> pages.stream().allMatch(f -> ((ChoicePhotoFragment) f).items.size() == 31));
        View tab0 = p.tabWidget.getChildAt(0), tab1 = p.tabWidget.getChildAt(1);
        assertEquals("Recent", ((TextView) tab0).getText().toString());
        assertEquals("All", ((TextView) tab1).getText().toString());
        assertTrue(tab0.isSelected());

        List<Integer> heard = new ArrayList<>();
        ViewPager.OnPageChangeListener l = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                heard.add(position);
            }
        };
        p.addPageChangeListener(l);
        // The listener is added twice but heard only once below, so duplicate listeners are
        // ignored.
        p.addPageChangeListener(l);
        tab1.performClick();
        // Only advances the looper by one step.
        until(() -> true);
        assertEquals(1, p.viewPager.getCurrentItem());
        assertSame(pages.get(1), p.presenter.getCurrentFragment());
        assertTrue(tab1.isSelected() && !tab0.isSelected());
        assertEquals(asList(1), heard);

        ChoicePhotoFragment page = (ChoicePhotoFragment) pages.get(1);
        LinearLayoutManager grid = page.layoutManager;
        // 1 << 20 pixels is far past the end of the 31-item list.
        page.recyclerView.scrollBy(0, 1 << 20);
        until(() -> grid.findFirstVisibleItemPosition() > 0);
        // Clicking the tab already selected calls onTabReselected, which scrolls page 1 back to
        // the top.
        tab1.performClick();
        until(() -> grid.findFirstVisibleItemPosition() == 0);
        // Reselecting raises no page-selected event.
        assertEquals(asList(1), heard);

        // Moving without animation still reaches the listener and the tab row.
        p.viewPager.setCurrentItem(0, false);
        until(() -> tab0.isSelected());
        assertEquals(asList(1, 0), heard);
        assertEquals(0, p.presenter.getCurrentIndex());
    }
}
