/*
 * Pools views by an integer type. Each type has its own last-in-first-out stack, created on first
 * use. recycle pushes a view onto its type's stack. obtain pops the most recently recycled view of
 * that type, or returns null so the caller builds a new one.
 */
package app.match.view;

import android.util.SparseArray;
import android.view.View;

import com.selbero.azimov.callbacks.TypedView;

import java.util.Stack;

public class ViewRecycler<T extends View> implements TypedView<T> {

    SparseArray<Stack<T>> stacksByType = new SparseArray<>();

    @Override
    public void recycle(int type, T view) {
        Stack<T> stack = stacksByType.get(type);
        if (stack == null) {
            stack = new Stack<>();
            stacksByType.put(type, stack);
        }
        // The stacks have no size limit.
        stack.add(view);
    }

    @Override
    public T obtain(int type) {
        Stack<T> views = stacksByType.get(type);
        if (views != null && !views.isEmpty()) {
            return views.pop();
        }
        return null;
    }
}
