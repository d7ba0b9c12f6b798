/*
 * Immutable, serializable share record. Every field is set once, in the constructors.
 */
package app.worker;

import java.io.Serializable;

/**
 * A friend who shares their schedule with the attendee: the share's id, the friend's attendee
 * serial, name and picture.
 */
public class ShareRequest implements Serializable {

    public final String id;
    public final String serial;
    public final String name;
    public final String imageUrl;

    /**
     * A share known by its id only.
     */
    public ShareRequest(String id) {
        // The other three fields become empty strings rather than null.
        this(id, "", "", "");
    }

    public ShareRequest(String id, String serial, String name, String imageUrl) {
        this.id = id;
        this.serial = serial;
        this.name = name;
        this.imageUrl = imageUrl;
    }
}
