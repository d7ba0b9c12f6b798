/*
 * Holds the view as a weak reference between attach and detach. getView can return null even while
 * a view is attached if that view was collected, so callers check isViewAttached or test for null
 * first.
 */
package app.core.presenter;

import java.lang.ref.WeakReference;

/**
 * Drives a view between {@link #attachView} and {@link #detachView}. The view is held weakly, so
 * a presenter outliving its screen does not keep it.
 *
 * @param <V> the view
 */
public abstract class BasePresenter<V> {

    private WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * @return the attached view, or null when none is attached
     */
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    public boolean isViewAttached() {
        return getView() != null;
    }
}
