package app.sync.favorites;

import com.selbero.azimov.services.FavoriteSyncApi.ObjectType;

/**
 * A basic container for data required for an individual favorite sync item.
 */
public class FavoriteSyncItem {

    private final String objectId;
    private final ObjectType type;
    private final String subtype;
    private final String timestamp;
    private final int value;

    public FavoriteSyncItem(final String objectId, final ObjectType type, final String subtype,
            final String timestamp, final int value) {
        this.objectId = objectId;
        this.type = type;
        this.subtype = subtype;
        this.timestamp = timestamp;
        this.value = value;
    }

    /**
     * @return the id of the object being synced.
     */
    public String getObjectId() {
        return objectId;
    }

    /**
     * @return the subtype of the favorited object.
     */
    public String getSubtype() {
        return subtype;
    }

    /**
     * @return the timestamp of the favorite.
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * @return the type of the favorite
     */
    public ObjectType getType() {
        return type;
    }

    /**
     * @return the value for the object.
     */
    public int getValue() {
        return value;
    }

    /**
     * Treated as equal only when all five fields match; any different timestamp or value counts as
     * a different change.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FavoriteSyncItem)) {
            // Falls back to identity equality for null or other types, which is always false here.
            return super.equals(obj);
        }

        final FavoriteSyncItem other = (FavoriteSyncItem) obj;

        // Throws if this item's id, type, subtype or timestamp is null.
        return getObjectId().equals(other.getObjectId()) &&
                getType().equals(other.getType()) &&
                getSubtype().equals(other.getSubtype()) &&
                getTimestamp().equals(other.getTimestamp()) &&
                getValue() == other.getValue();
    }

    @Override
    public int hashCode() {
        int result = objectId == null ? 0 : objectId.hashCode();
        result = 31 * result + (type == null ? 0 : type.hashCode());
        result = 31 * result + (subtype == null ? 0 : subtype.hashCode());
        result = 31 * result + (timestamp == null ? 0 : timestamp.hashCode());
        result = 31 * result + value;
        return result;
    }
}
