package com.selbero.azimov.game;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.Objects;

/**
 * The signed-in user's part in one game action: how often the user has done it.
 */
public class GameActionUser implements Parcelable {

    private Integer useCount;

    public GameActionUser(JSONObject object) {
        // A missing count means the action was not used yet.
        useCount = object != null ? object.optInt("use_count", 0) : 0;
    }

    public Integer getUseCount() {
        return useCount;
    }

    /**
     * Counts one more use of the action.
     */
    void addUse() {
        useCount = useCount + 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GameActionUser)) {
            return false;
        }
        return Objects.equals(useCount, ((GameActionUser) o).useCount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(useCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(useCount);
    }

    private GameActionUser(Parcel in) {
        useCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<GameActionUser> CREATOR = new Creator<GameActionUser>() {
        @Override
        public GameActionUser createFromParcel(Parcel source) {
            return new GameActionUser(source);
        }

        @Override
        public GameActionUser[] newArray(int size) {
            return new GameActionUser[size];
        }
    };
}
