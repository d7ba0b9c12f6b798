/*
 * Holds one form field's configuration together with the attendee's entry, and can be written to a
 * Parcel so it can travel in a Bundle or Intent. Everything but value is fixed at construction.
 * The value is written by the row's text watcher and by isValid, and read by the rules and by the
 * matching check.
 */
package app.main.ticket.createaccount.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One field of the create account form, as the event configures it (CONFIG_create_account_fields):
 * its key, type (text, email, password, number), title, hint, whether it is required, its minimum
 * length and the key of a field it must match; the value holds what the attendee entered.
 */
public class AccountField implements Parcelable {

    /**
     * The type strings compared with equals by the factories, the rules and the input type
     * mapping, so case matters.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_EMAIL = "email";
    public static final String TYPE_PASSWORD = "password";
    public static final String TYPE_NUMBER = "number";

    private final String key;
    private final String type;
    private final String title;
    private final String hint;
    /**
     * The loader stores "" here when no compare key is configured.
     */
    private final String compareKey;
    private final boolean required;
    /**
     * The loader stores 0 when unconfigured, which any non-empty value passes. The rules compare
     * it with the trimmed value's length.
     */
    private final int minLength;
    private String value;

    public AccountField(String key, String type, String title, String hint, String compareKey,
                        boolean required, int minLength, String value) {
        this.key = key;
        this.type = type;
        this.title = title;
        this.hint = hint;
        this.compareKey = compareKey;
        this.required = required;
        this.minLength = minLength;
        this.value = value;
    }

    /**
     * Must read in exactly the order writeToParcel writes: five strings, the required byte,
     * minLength, then value. Changing one side alone shifts every later read.
     */
    protected AccountField(Parcel in) {
        key = in.readString();
        type = in.readString();
        title = in.readString();
        hint = in.readString();
        compareKey = in.readString();
        required = in.readByte() != 0;
        minLength = in.readInt();
        value = in.readString();
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public String getCompareKey() {
        return compareKey;
    }

    public boolean isRequired() {
        return required;
    }

    public int getMinLength() {
        return minLength;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(hint);
        dest.writeString(compareKey);
        // required travels as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (required ? 1 : 0));
        dest.writeInt(minLength);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets the platform rebuild single fields and arrays of them from a Parcel.
     */
    public static final Creator<AccountField> CREATOR = new Creator<AccountField>() {
        @Override
        public AccountField createFromParcel(Parcel in) {
            return new AccountField(in);
        }

        @Override
        public AccountField[] newArray(int size) {
            return new AccountField[size];
        }
    };
}
