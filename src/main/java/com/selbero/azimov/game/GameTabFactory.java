package com.selbero.azimov.game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class GameTabFactory
 */
public class GameTabFactory {

    /**
     * Creates a game tab from the json, based on its type
     *
     * @param json This is the json to load
     * @return Returns a new tab if the type exists or null
     * @throws JSONException if the type is missing
     */
    public static GameTab fromJson(JSONObject json) throws JSONException {

        GameTab tab = null;
        // A missing type throws; an unknown type yields null, so callers must check for null.
        String type = json.getString("type");

        switch (type) {
            case MyCodeGameTab.TYPE:
                tab = new MyCodeGameTab(json);
                break;
            case MyNetworkGameTab.TYPE:
                tab = new MyNetworkGameTab(json);
                break;
            case ActionsGameTab.TYPE:
                tab = new ActionsGameTab(json);
                break;
        }

        return tab;
    }
}
