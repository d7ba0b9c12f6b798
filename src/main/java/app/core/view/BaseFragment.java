package app.core.view;

/**
 * The view side of a presenter: a screen that a {@link app.core.presenter.BasePresenter} drives.
 */
public interface BaseFragment {
}
