/*
 * Holds the view, launch arguments and activity a presenter works against, and reads screen setup
 * from those arguments: whether a toolbar is shown, its title and whether it overlaps the content.
 * Lifecycle hooks do nothing by default, and refresh falls back to loadData. Every getter reads
 * arguments directly, so attach must run first.
 */
package app.core.lib.base.presenter.common;

import android.app.Activity;
import android.os.Bundle;

import app.base.presenter.AbstractPresenter;
import app.core.lib.base.R;
import app.core.lib.base.router.FragmentLauncher;
import app.main.tool.base.mvp.view.BaseView;

/**
 * The presenter of a PresenterFragment. The fragment makes it (no-argument constructor) and
 * attaches itself, its arguments and its activity before its view is built.
 */
public class BasePresenter extends AbstractPresenter {

    public BaseView view;
    /**
     * The fragment's arguments (the launching intent's extras); never null.
     */
    public Bundle arguments;
    public Activity activity;

    public void attach(BaseView view, Bundle arguments, Activity activity) {
        this.view = view;
        this.arguments = arguments;
        this.activity = activity;
    }

    public int getToolbarLayoutId() {
        // 0 means no toolbar; a missing has_title key reads as false.
        return arguments.getBoolean("has_title") ? R.layout.layout_toolbar : 0;
    }

    public String getTitle() {
        return arguments.getString(FragmentLauncher.EXTRA_TITLE);
    }

    /**
     * With "f_translucent" 1 the toolbar lies over the content instead of above it.
     */
    public boolean isToolbarNested() {
        // A missing key reads as 0, so by default this returns true.
        return arguments.getInt("f_translucent") != 1;
    }

    /**
     * Empty here; ListPresenter overrides it to ignore pending answers.
     */
    public void cancelRequests() {
    }

    /**
     * Defaults to a plain reload; ListPresenter overrides both methods.
     */
    public void refresh() {
        loadData();
    }

    public void loadData() {
    }
}
