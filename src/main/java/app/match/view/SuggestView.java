package app.match.view;

import com.selbero.azimov.callbacks.ListController;

/**
 * <h1>SuggestView</h1>
 * <p/>
 * Matching displays data from a view model.
 * <p/>
 */
public interface SuggestView extends ListController {

    /**
     * Reloads the list from the data source.
     */
    void refresh();

    /**
     * A presenter listener
     */
    interface Listener {
        /**
         * success is false when the load failed.
         */
        void onResult(boolean success);
    }

}
