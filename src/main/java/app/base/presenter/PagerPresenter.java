/*
 * Keeps the pager's pages in fragments and their tab ids in the parallel ids list, so index i of
 * one matches index i of the other, plus the selected index. Adding and removing keep both lists
 * in step. The selected page is looked up by index each time.
 */
package app.base.presenter;

import app.core.lib.base.presenter.common.BasePresenter;
import app.ui.list.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pages of a BaseViewPagerFragment (the same list the pager adapter shows) and the
 * current index.
 */
public class PagerPresenter extends BasePresenter {

    public List<BaseFragment> fragments = new ArrayList<>();
    /**
     * The tab id each page was added with, by page index.
     */
    public List<Integer> ids = new ArrayList<>();
    public int currentIndex = 0;

    public List<BaseFragment> getFragments() {
        return fragments;
    }

    public void addFragment(int id, BaseFragment fragment) {
        // A fragment that is already present is ignored, so ids never gains an entry without a
        // page.
        if (!fragments.contains(fragment)) {
            ids.add(id);
            fragments.add(fragment);
        }
    }

    public void removeFragment(BaseFragment fragment) {
        int index = fragments.indexOf(fragment);
        if (index >= 0) {
            // ids.remove(int) removes by position, not by value, which keeps the two lists
            // aligned.
            ids.remove(index);
            fragments.remove(index);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public BaseFragment getCurrentFragment() {
        // Throws IndexOutOfBoundsException when currentIndex is outside the list, for example
        // before any page is added.
        return fragments.get(currentIndex);
    }

    /**
     * Called once the current index holds the newly selected page; for subclasses.
     */
    public void onCurrentPageChanged() {
    }

    /**
     * Pages kept alive on each side of the current one; subclasses may override.
     */
    public int getOffscreenPageLimit() {
        return 1;
    }

    /**
     * Pages in a pager hear nothing when their host is hidden or shown: the current page is told.
     */
    public void onHiddenChanged(boolean hidden) {
        // Out-of-range indexes, including an empty list, are skipped silently.
        if (currentIndex >= 0 && currentIndex < fragments.size()) {
            fragments.get(currentIndex).onHiddenChanged(hidden);
        }
    }
}
