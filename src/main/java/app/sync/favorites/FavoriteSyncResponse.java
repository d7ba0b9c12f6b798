/*
 * Holds the parsed proxy reply: an overall error code and the returned items grouped by favorite
 * type. Each item carries an object id, a value, its own error code and a date.
 * FavoriteSyncHelper.parseResponse builds it, and FavoriteSyncApi reads it to update local
 * favorites.
 */
package app.sync.favorites;

import com.selbero.azimov.services.FavoriteSyncApi.ObjectType;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A container for parsing Favorite Sync response data
 */
public class FavoriteSyncResponse {

    private final Map<ObjectType, List<ResponseItem>> itemsByType;
    private final int errorCode;

    public FavoriteSyncResponse(final String requestId,
            final Map<ObjectType, List<ResponseItem>> itemsByType, final String msg,
            final int errorCode) {
        this.itemsByType = itemsByType;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the stored map itself, so entries the caller adds, such as empty lists for missing
     * types, end up in this response.
     */
    public Map<ObjectType, List<ResponseItem>> getItemsByType() {
        return itemsByType;
    }

    public static class ResponseItem {

        private final String objectId;
        private final Date date;
        private final int value;
        private final int errorCode;

        public ResponseItem(final String objectId, final ObjectType type, final Date date,
                final int value, final int errorCode) {
            this.objectId = objectId;
            // A null date is replaced with the current time, so getDate never returns null.
            this.date = date != null ? date : new Date();
            this.value = value;
            this.errorCode = errorCode;
        }

        public int getValue() {
            return value;
        }

        public Date getDate() {
            return date;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getObjectId() {
            return objectId;
        }
    }

}
