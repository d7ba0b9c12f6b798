/*
 * Builds one AccountField per usable entry, in array order. Absent keys become defaults: empty
 * strings, not required and minimum length 0.
 */
package app.main.ticket.createaccount.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the create account fields from their configuration: a JSON array of objects with "key",
 * "type", "title", "hint", "compare_key", "required", "min_length" and "value". Entries without a
 * key are left out; a missing type is text.
 */
public class AccountFieldLoader {

    public ArrayList<AccountField> loadFields(JSONArray config) {
        ArrayList<AccountField> fields = new ArrayList<>();
        // A null array gives an empty list, never null.
        if (config == null) {
            return fields;
        }
        for (int i = 0; i < config.length(); i++) {
            // Elements that are not objects, such as a bare string or number, are skipped.
            JSONObject entry = config.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            // With the "" default, an absent key and an empty one are treated alike, so every
            // returned field has a non-empty key.
            String key = entry.optString("key", "");
            if (key.isEmpty()) {
                continue;
            }
            fields.add(new AccountField(
                    key,
                    entry.optString("type", AccountField.TYPE_TEXT),
                    entry.optString("title", ""),
                    entry.optString("hint", ""),
                    entry.optString("compare_key", ""),
                    entry.optBoolean("required", false),
                    entry.optInt("min_length", 0),
                    entry.optString("value", "")
            ));
        }
        return fields;
    }
}
