/*
 * Event carrying which data objects had their favorites changed and who made the change. The
 * constructor copies the given list into an unmodifiable one, so later edits to the caller's list
 * do not reach the event and receivers cannot alter it; a null list becomes empty. Receivers use
 * match to look for one record or appliesTo to look for a whole class, and both scan the list in
 * order.
 */
package com.selbero.azimov.agenda;

import com.selbero.azimov.content.DataObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Posted on the event bus when favorites changed: the changed records, and the object that made
 * the change.
 */
public class FavoriteChange {

    /**
     * One changed record.
     */
    public static class FavoriteChangeInfo {

        private final DataObject dataObject;

        public FavoriteChangeInfo(DataObject dataObject) {
            this.dataObject = dataObject;
        }

        public DataObject getDataObject() {
            return dataObject;
        }
    }

    private final List<FavoriteChangeInfo> favoriteInfos;
    private final Object source;

    public FavoriteChange(List<FavoriteChangeInfo> favoriteInfos, Object source) {
        this.favoriteInfos = favoriteInfos == null
                ? Collections.<FavoriteChangeInfo>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(favoriteInfos));
        this.source = source;
    }

    public List<FavoriteChangeInfo> getFavoriteInfos() {
        return favoriteInfos;
    }

    public Object getSource() {
        return source;
    }

    /**
     * The change of the given record (same type and id), or null when it did not change.
     */
    public FavoriteChangeInfo match(DataObject item) {
        if (item == null) {
            return null;
        }
        for (FavoriteChangeInfo info : favoriteInfos) {
            // Equality is whatever DataObject.equals defines; the first equal entry wins.
            if (item.equals(info.getDataObject())) {
                return info;
            }
        }
        return null;
    }

    /**
     * Whether a record of the given class changed.
     */
    public boolean appliesTo(Class<? extends DataObject> type) {
        for (FavoriteChangeInfo info : favoriteInfos) {
            // A null data object is never an instance, so such entries never count.
            if (type.isInstance(info.getDataObject())) {
                return true;
            }
        }
        return false;
    }
}
