package app.ui.list;

import android.os.Bundle;

import app.core.lib.base.presenter.common.BasePresenter;
import app.main.tool.base.mvp.view.BaseView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A fragment with a presenter of its type argument (BasePresenter when it gives none), made in
 * onCreate, before the view is built, and attached to this view, the arguments and the activity.
 */
public abstract class PresenterFragment<P extends BasePresenter> extends BaseFragment implements BaseView {

    public P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        presenter.attach(this, arguments, activity);
    }

    /**
     * The first type argument, up the class chain, that is a presenter class.
     */
    @SuppressWarnings("unchecked")
    public P createPresenter() {
        Class<?> presenterClass = BasePresenter.class;
        search:
        for (Class<?> c = getClass(); c != null && c != PresenterFragment.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof ParameterizedType) {
                        argument = ((ParameterizedType) argument).getRawType();
                    }
                    if (argument instanceof Class && BasePresenter.class.isAssignableFrom((Class<?>) argument)) {
                        presenterClass = (Class<?>) argument;
                        break search;
                    }
                }
            }
        }
        try {
            return (P) presenterClass.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot make presenter " + presenterClass.getName(), e);
        }
    }

    @Override
    public void loadData() {
        presenter.loadData();
    }
}
