/*
 * Hosts child fragments in a ViewPager whose pages, current index and offscreen limit come from
 * the presenter. initView calls initPagerAdapter before building the adapter, so subclasses can
 * register pages through addTab first. The fragment is itself the pager's page-change listener and
 * passes each event on to pageChangeListeners, and it also moves the tab strip indicator while
 * scrolling. Each page selection is written back to the presenter through onPageSelectedInternal.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.base.R;
import app.base.presenter.PagerPresenter;
import app.base.ui.FragmentListPagerAdapter;
import app.base.util.ListenerRegistry;
import app.main.tool.base.mvp.view.BaseDataView;
import app.base.widget.tab.TabStripView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseViewPagerFragment<Presenter extends PagerPresenter>
        extends BaseToolbarFragment<Presenter>
        implements BaseDataView {

	public ViewPager viewPager;

	public FragmentListPagerAdapter pagerAdapter;

	public TabStripView tabWidget					= null;

    /**
     * A string-array resource id for the tab titles. At zero, the tab strip gets no titles.
     */
    public int tabLayoutId                       = 0;
    public boolean pageReady                     = false;
    public List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();

    public int getTabLayoutId() {
        return 0;
    }

    public abstract void initPagerAdapter();

    // returns false when the current page is requested again and was scrolled to top
    public boolean onPageRequested(int position) {
        // Any exception from looking up or scrolling the current fragment is swallowed, and the
        // method then returns true.
        try {
            if(position == presenter.getCurrentIndex()) {
                presenter.getCurrentFragment().scrollToTop();
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public void onTabReselected() {

    }

    @Override
    public void scrollToTop() {
        onPageRequested(presenter.getCurrentIndex());
    }

    public void onPageSelectedInternal(int position) {
        presenter.setCurrentIndex(position);
        presenter.onCurrentPageChanged();
    }

	@Override
	public void loadData() {
		super.loadData();
        // The stored index is pushed to the pager, and the selection is replayed by hand.
        // ViewPager does not call onPageSelected for the item it already shows, so without this
        // the presenter would not see the current page.
        setCurrentPage(presenter.getCurrentIndex());
        onPageSelectedInternal(presenter.getCurrentIndex());
    }

    public void addPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // A listener already registered is not added again, so it cannot receive each event twice.
        if(pageChangeListeners.contains(listener)) {
            return;
        }
        pageChangeListeners.add(listener);
    }

    public void addTab(int id, BaseFragment fragment) {
        presenter.addFragment(id, fragment);
    }

    public void removeTab(BaseFragment fragment) {
        presenter.removeFragment(fragment);
    }

    @Override
    public void setCurrentPage(int position) {
        presenter.setCurrentIndex(position);
        if(viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    public void hideTabWidget() {
        if(tabWidget != null) {
            tabWidget.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        presenter.onHiddenChanged(hidden);
    }

	@Override
	public void initView(LayoutInflater inflater, View view) {
		super.initView(inflater, view);
        viewPager = (ViewPager) findView(R.id.layout_viewpager);
        // Runs before the adapter exists, so the fragments that subclasses register are in the
        // presenter's list when setFragments reads it.
        initPagerAdapter();
        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(presenter.getFragments());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(presenter.getOffscreenPageLimit());
        viewPager.addOnPageChangeListener(this);
        // The pager opens on the presenter's stored index rather than on page 0.
        viewPager.setCurrentItem(presenter.getCurrentIndex());
        tabWidget = (TabStripView) findView(R.id.tab_widget);
        if (tabWidget != null) {
            tabWidget.setOnTabWidgetAction(this);
            if (tabLayoutId > 0) {
                tabWidget.setStringArray(getResources().getStringArray(tabLayoutId));
            }
        }
	}

	@Override
    public void onPageScrollStateChanged(final int state) {
        ListenerRegistry.forEach(pageChangeListeners, new ListenerRegistry.Action<ViewPager.OnPageChangeListener>() {

            @Override
            public void invoke(ViewPager.OnPageChangeListener listener) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        ListenerRegistry.forEach(pageChangeListeners, new ListenerRegistry.Action<ViewPager.OnPageChangeListener>() {

            @Override
            public void invoke(ViewPager.OnPageChangeListener listener) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        if (tabWidget != null) {
            // The indicator gets the settled page as well as the scroll position and offset, so it
            // can move between two tabs while a swipe is in progress.
            tabWidget.updateIndicator(viewPager.getCurrentItem(), position, positionOffset);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // The presenter is updated before the listeners run, so they see the new current index.
        onPageSelectedInternal(position);
        ListenerRegistry.forEach(pageChangeListeners, new ListenerRegistry.Action<ViewPager.OnPageChangeListener>() {

            @Override
            public void invoke(ViewPager.OnPageChangeListener listener) {
                listener.onPageSelected(position);
            }
        });
    }

	@Override
	public int getLayoutId() {
		return R.layout.layout_viewpager;
	}

}
