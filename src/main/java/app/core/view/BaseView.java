/*
 * The presenter switches the screen between loading and content and hands it the data; an error
 * state is optional.
 */
package app.core.view;

/**
 * A screen that shows data of type T, with a loading state and a content state.
 */
public interface BaseView<T> extends BaseFragment {

    void showLoading();

    void showContent();

    void setData(T data);

    /**
     * Shows that loading failed; does nothing unless the screen has an error state.
     */
    default void showError(Throwable error) {
    }
}
