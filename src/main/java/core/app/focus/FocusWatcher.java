/*
 * Registers itself on the view's tree observer when constructed. It calls the listener only when
 * focus crosses the view's boundary, tracked in the focused flag. Containment is decided by
 * walking up from the newly focused view through its parents. stop unregisters it and drops the
 * stored observer.
 */
package core.app.focus;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the focus of the window moves into or out of a view (the view or one of
 * its children); stop it when the view goes away.
 */
public class FocusWatcher implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public interface Listener {
        void onFocusChanged(boolean hasFocus);
    }

    private final View view;
    private final Listener listener;
    private ViewTreeObserver observer;
    private boolean focused;

    public FocusWatcher(View view, Activity activity, Listener listener) {
        this.view = view;
        this.listener = listener;
        // Seeds the flag from the current focus, so the listener hears only real changes and not
        // the starting state.
        View focus = activity.getCurrentFocus();
        focused = focus != null && contains(view, focus);
        observer = view.getViewTreeObserver();
        observer.addOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        boolean hasFocus = newFocus != null && contains(view, newFocus);
        // Moving focus between two children of the view keeps hasFocus true, so no call is made.
        if (hasFocus != focused) {
            focused = hasFocus;
            listener.onFocusChanged(hasFocus);
        }
    }

    /**
     * Stops watching.
     */
    public void stop() {
        // A stored observer can stop being alive; removal then goes through the view's current
        // observer instead.
        if (observer != null && observer.isAlive()) {
            observer.removeOnGlobalFocusChangeListener(this);
        } else {
            view.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        }
        observer = null;
    }

    /**
     * Climbs parents until one is not a View, such as the view root, which ends the walk; a view
     * counts as containing itself.
     */
    private static boolean contains(View parent, View child) {
        View current = child;
        while (current != null) {
            if (current == parent) {
                return true;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return false;
    }
}
