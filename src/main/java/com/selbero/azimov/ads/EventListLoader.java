package com.selbero.azimov.ads;

import com.selbero.azimov.content.Message2;
import com.selbero.azimov.db.MessageRepository;
import com.selbero.azimov.listeners.DataSetListener;
import com.selbero.azimov.services.MessageService;
import com.selbero.azimov.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the message items and reports changes to a listener.
 */
public class EventListLoader {
    /** Thread that loads the items from the repository. */
    private Thread loaderThread;

    /**
     * Replaced as a whole on the main thread after each load, and never modified in place.
     */
    List<Message2> items = new ArrayList<>();

    /** Service that reports message changes. */
    private MessageService itemService;

    /** Repository the items are loaded from. */
    private MessageRepository dataSource;

    /** Dataset listener. */
    private final DataSetListener listener;


    /** Version of the data set that was loaded last. */
    private int lastVersion = -1;

    /** Search query. */
    private String searchQuery = null;

    /**
     * Create a new event list loader.
     *
     * @param listener  The listener which receives callbacks when the state changes.
     */
    public EventListLoader(DataSetListener listener) {
        this.listener = listener;
        itemService = MessageService.getInstance();
        dataSource = new MessageRepository();
    }

    /**
     * Reloads the items on the main thread when the service reports messages.
     */
    private MessageService.MessageListener changeListener = new MessageService.MessageListener() {
        @Override
        public void onMessagesLoaded(List<Message2> messages) {
            AppUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshItems();
                }
            });
        }

    };

    public void subscribe() {
        // Passes only the stored query, with no new search term.
        itemService.fetchMessagesSince(changeListener, searchQuery, null);
    }



    public void refreshItems() {
        // Reloads only when the repository version differs from the last load. The version is
        // recorded before loading starts, so a second call during a load does not start another
        // one.
        if (dataSource.getVersion() != lastVersion) {
            lastVersion = dataSource.getVersion();
            // Asynchronous loading.
            loaderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Loaded on a background thread. The result is published and the listener is
                    // called on the main thread.
                    List<Message2> items = dataSource.load();
                    AppUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            EventListLoader.this.items = items;
                            listener.onDataSetChanged();
                        }
                    });
                }
            });
            loaderThread.start();
        }
    }

    public List<Message2> getItems() {
        return this.items;
    }


    /**
     * Set the current filter.
     *
     * @param query The string filter.
     */
    public void setSearchQuery(String query) {
        searchQuery = query;
        // Filters the repository for later loads. Items already loaded are not changed.
        dataSource.setFilter(searchQuery);
    }


    /**
     * Requests the messages for the given query.
     *
     * @param query The string filter.
     */
    public void search(String query) {
        // Sends the stored query along with the new one. setSearchQuery must be called separately
        // to change the stored query.
        itemService.fetchMessagesSince(changeListener, searchQuery, query);
    }

    // ***************** Helpers ****************

    /**
     * @return  True if any item is loaded.
     */
    public boolean hasItems() {
        return !items.isEmpty();
    }


}
