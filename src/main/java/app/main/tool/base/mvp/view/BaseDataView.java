/*
 * The contract for a tabbed pager screen, which also receives the pager's scroll and page events.
 */
package app.main.tool.base.mvp.view;

import androidx.viewpager.widget.ViewPager;

/**
 * A paged screen with tabs: hears the pager, and the tab strip's taps.
 */
public interface BaseDataView extends ViewPager.OnPageChangeListener {
    /**
     * Called when the tab already shown is tapped again.
     */
    void onTabReselected();

    void setCurrentPage(int position);
}
