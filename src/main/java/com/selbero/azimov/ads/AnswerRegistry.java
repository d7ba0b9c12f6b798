package com.selbero.azimov.ads;

import com.selbero.azimov.content.forms.ActionView;
import com.selbero.azimov.view.DataRowView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps track of all of the answers tied to the current view hierarchy
 */
public class AnswerRegistry {
    /**
     * Weak references let the views be collected with their hierarchy, so every read must skip
     * cleared entries.
     */
    private List<WeakReference<DataRowView>> references = new ArrayList<>();

    /**
     * Add a view to the registry
     *
     * @param view {@link DataRowView}
     */
    public void register(DataRowView view) {

        // A view that is already registered is skipped, so repeated calls never add it twice.
        for (int i=0;i< references.size();i++){
            final DataRowView dataRowView = references.get(i).get();
            if (view.equals(dataRowView)){
                return;
            }
        }
        references.add(new WeakReference<>(view));
    }

    /**
     * Gather validity from all registered views and store it on {@code target}.
     *
     * @param target the {@link DataRowView} to save validity value into
     */
    public void reportValidity(DataRowView target) {
        boolean allValid=true;
        for (int i=0;i< references.size();i++){
            final DataRowView dataRowView = references.get(i).get();
            if (dataRowView !=null){
                // Views already collected are left out, so with no live views the result stays
                // true.
                allValid&=dataRowView.isValid();
            }
        }

        target.setValidity(allValid);
    }

    public ArrayList<ActionView> getAllAnswers()
    {
        // Collects answers from live views in their registration order.
        final ArrayList<ActionView> archives = new ArrayList<>();
        for (int i=0;i< references.size();i++){
            final DataRowView dataRowView = references.get(i).get();
            if (dataRowView !=null){
               archives.addAll(dataRowView.getAnswers());
            }
        }
        return archives;
    }
}
