/*
 * Builds the "actions" game tab from JSON. It keeps the visible actions in an ordered list for
 * display, and it indexes every action, hidden ones and each action's children included, by key in
 * a map. ActionsFragmentFactory receives the tab itself to build its fragment. Only the JSON
 * constructor fills the by-key map. A tab read back from a parcel carries just the label, the key
 * and the visible list.
 */
package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @class ActionsGameTab
 */
public class ActionsGameTab extends GameTab implements Parcelable {

    /**
     * Type
     */
    public static final String TYPE = "actions";

    /**
     * The list of actions
     */
    private ArrayList<GameAction> actions = new ArrayList<>();

    /**
     * The actions by key
     */
    private Map<String, GameAction> actionsByKey;

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment createFragment() {

        return ActionsFragmentFactory.newInstance(this);
    }

    /**
     * Gets the actions by key
     */
    public Map<String, GameAction> getActionsByKey() {

        return actionsByKey;
    }

    /**
     * Gets the list of actions
     */
    public ArrayList<GameAction> getActions() {

        return actions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This is written after the base label and key, and the parcel constructor reads it back
        // in that same order.
        dest.writeTypedList(this.actions);
    }

    /**
     * Default constructor
     *
     * @param json the json
     */
    public ActionsGameTab(JSONObject json) {

        super(json);

        final JSONArray children = json.optJSONArray("actions");
        final String lockedImageUrl = json.optString("locked_picture_url");

        // check if there are children
        if (children != null) {

            // Both collections are presized to the JSON array length. The map can still grow past
            // that, because child actions are added to it as well.
            this.actions = new ArrayList<>(children.length());
            actionsByKey = new HashMap<>(children.length());

            // add in children
            for (int i = 0; i < children.length(); i++) {

                JSONObject child = children.optJSONObject(i);

                if (child != null) {

                    // Every action gets the tab-level "locked_picture_url". When that field is
                    // missing, optString passes an empty string.
                    final GameAction action = new GameAction(child, lockedImageUrl);

                    // check if visible
                    if (action.isVisible()) {
                        // Hidden actions stay out of the display list, but they are still indexed
                        // by key below, so a lookup by key finds them.
                        actions.add(action);
                    }

                    // add in the action by key
                    actionsByKey.put(action.getKey(), action);

                    // add in children
                    List<GameAction> actionChildren = action.getChildren();
                    if (actionChildren != null) {
                        for (GameAction actionChild : actionChildren) {
                            // Children are indexed only by key, never shown in the top-level list.
                            // HashMap.put replaces earlier entries, so a duplicate key keeps the
                            // last action read.
                            actionsByKey.put(actionChild.getKey(), actionChild);
                        }
                    }
                }
            }

        } else {
            // With no "actions" array, the map is empty rather than null, and the list keeps its
            // empty field initializer.
            actionsByKey = new HashMap<>();
        }
    }

    /**
     * Read from parcel
     *
     * @param in the parcel
     */
    private ActionsGameTab(Parcel in) {
        super(in);

        // The list is filled into the field-initialized ArrayList. The by-key map is not rebuilt
        // on this path.
        in.readTypedList(this.actions, GameAction.CREATOR);
    }

    public static final Creator<ActionsGameTab> CREATOR = new Creator<ActionsGameTab>() {

        /**
         * {@inheritDoc}
         */
        @Override
        public ActionsGameTab createFromParcel(Parcel in) {
            return new ActionsGameTab(in);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public ActionsGameTab[] newArray(int size) {
            return new ActionsGameTab[size];
        }
    };
}
