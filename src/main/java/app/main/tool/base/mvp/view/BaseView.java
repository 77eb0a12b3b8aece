package app.main.tool.base.mvp.view;

/**
 * What every presenter may ask of its screen: a progress state and the content.
 */
public interface BaseView {
    void showProgress();

    void showContent();
}
