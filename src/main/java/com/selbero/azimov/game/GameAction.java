/*
 * Models one game action parsed from JSON, with child actions built recursively by the same
 * constructor, and passes it between Android components as a Parcelable. The JSON constructor
 * fills the fields, resolves type from key against AnalyticsEvent, and chooses the picture URL
 * based on whether a user entry exists. equals and hashCode cover the same ten fields, so actions
 * parsed from identical JSON compare equal. writeToParcel and the private Parcel constructor must
 * keep one field order.
 */
package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAction implements Parcelable {
    private String pictureUrl;
    private String description;
    private String label;
    private Integer maxUses;
    private Integer value;
    private Boolean visible;
    private String type;
    private GameActionUser user;
    private String key;
    /**
     * Starts as an empty list so the Parcel constructor, which appends into it through
     * readTypedList, always has a non-null list to fill.
     */
    private List<GameAction> children = new ArrayList<>();

    public GameAction() {
    }

    public GameAction(JSONObject object, String defaultPictureUrl) {
        label = object.optString("label");
        description = object.optString("desc");
        visible = object.optBoolean("visible", true);
        // Absent keys leave value and maxUses null; a present key is read with optInt, which
        // yields 0 when the entry is not numeric.
        value = object.has("value") ? object.optInt("value") : null;
        maxUses = object.has("max_uses") ? object.optInt("max_uses") : null;

        key = object.optString("key", "");
        try {
            // The key is upper-cased with Locale.ROOT so the result does not depend on the device
            // locale, then matched against the AnalyticsEvent constant names; a key matching none
            // makes valueOf throw, and type falls back to CODE.
            this.type = AnalyticsEvent.valueOf(key.toUpperCase(Locale.ROOT)).toString();
        } catch (IllegalArgumentException e) {
            this.type = AnalyticsEvent.CODE.toString();
        }

        if (object.has("user")) {
            this.user = new GameActionUser(object.optJSONObject("user"));
        }

        // Without a user entry the caller's default picture is used and any picture_url is
        // ignored; with one, picture_url is taken as given.
        if (user == null) {
            this.pictureUrl = defaultPictureUrl;
        } else {
            this.pictureUrl = object.optString("picture_url");
        }

        // Children are parsed recursively with the same default picture; entries that are not JSON
        // objects are skipped, so the list can be shorter than the array.
        JSONArray data = object.optJSONArray("children");
        if (data != null) {
            children = new ArrayList<>(data.length());
            for (int i = 0; i < data.length(); i++) {
                JSONObject entry = data.optJSONObject(i);
                if (entry != null) {
                    children.add(new GameAction(entry, defaultPictureUrl));
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GameAction)) {
            return false;
        }
        GameAction that = (GameAction) o;
        return Objects.equals(label, that.label) &&
                Objects.equals(description, that.description) &&
                Objects.equals(this.pictureUrl, that.pictureUrl) &&
                Objects.equals(value, that.value) &&
                Objects.equals(maxUses, that.maxUses) &&
                Objects.equals(type, that.type) &&
                Objects.equals(user, that.user) &&
                Objects.equals(children, that.children) &&
                Objects.equals(visible, that.visible) &&
                Objects.equals(key, that.key);
    }

    public String getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, description, pictureUrl, value, maxUses, type, user, children, visible, key);
    }

    public List<GameAction> getChildren() {
        return children;
    }

    public boolean hasUser() {
        return user != null;
    }

    /**
     * Returns null when there is no user or maxUses is exactly 1, the bare use count when maxUses
     * is null, 0 or negative, and otherwise count/max. For example, 3 uses with maxUses 5 gives
     * 3/5; 3 uses with no maxUses gives 3.
     */
    @Nullable
    public String getUsesText() {
        if (user == null || (maxUses != null && maxUses == 1)) {
            return null;
        }

        final String userCount = user.getUseCount().toString();
        if (maxUses == null || maxUses <= 1) {
            return userCount;
        }

        return userCount + "/" + maxUses;
    }

    public Boolean isVisible() {
        return visible;
    }

    public String getDescription() {
        return description;
    }

    public String getLabel() {
        return label;
    }

    public Integer getMaxUses() {
        return maxUses;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public Integer getValue() {
        return value;
    }

    public GameActionUser getUser() {
        return user;
    }

    /**
     * Returns a new list of the children whose visible flag is true, in their original order;
     * JSON-parsed children default to visible when the flag is missing.
     */
    @Nullable
    public ArrayList<GameAction> getVisibleChildren() {
        if (children == null) {
            return null;
        }

        ArrayList<GameAction> res = new ArrayList<>(children.size());
        for (GameAction child : children) {
            if (child.isVisible()) {
                res.add(child);
            }
        }

        return res;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly; writeValue lets null value,
     * maxUses and visible survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeString(this.description);
        dest.writeString(this.pictureUrl);
        dest.writeString(type);
        dest.writeValue(value);
        dest.writeValue(maxUses);
        dest.writeParcelable(user, 0);
        dest.writeTypedList(children);
        dest.writeValue(visible);
        dest.writeString(key);
    }

    private GameAction(@NonNull Parcel in) {
        this.label = in.readString();
        this.description = in.readString();
        this.pictureUrl = in.readString();
        this.type = in.readString();
        this.value = (Integer) in.readValue(Integer.class.getClassLoader());
        this.maxUses = (Integer) in.readValue(Integer.class.getClassLoader());
        this.user = in.readParcelable(GameActionUser.class.getClassLoader());
        // CREATOR rebuilds each parceled child, recursing through the whole child tree.
        in.readTypedList(children, GameAction.CREATOR);
        this.visible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.key = in.readString();
    }

    public static final Creator<GameAction> CREATOR = new Creator<GameAction>() {
        @Override
        public GameAction createFromParcel(Parcel source) {
            return new GameAction(source);
        }

        @Override
        public GameAction[] newArray(int size) {
            return new GameAction[size];
        }
    };
}
