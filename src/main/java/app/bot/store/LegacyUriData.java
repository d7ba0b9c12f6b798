/*
 * Deprecated payload holding one Uri stored as its string form; the no-argument constructor and
 * deserialize(null) both fall back to Uri.EMPTY, so serialize has a value to print.
 */
package app.bot.store;

import android.net.Uri;

@Deprecated
public class LegacyUriData implements SerializableData {

    public LegacyUriData() {
        uri = Uri.EMPTY;
    }

    public Uri getUri() {
        return uri;
    }

    private Uri uri;

    @Override
    public String serialize() {
        return uri.toString();
    }

    @Override
    public void deserialize(String data) {
        // Any non-null text is accepted, since Uri.parse does not validate it.
        if (data != null) {
            uri = Uri.parse(data);
        } else {
            uri = Uri.EMPTY;
        }
    }

    public LegacyUriData(Uri uri) {
        this.uri = uri;
    }
}
