/*
 * Base row of the create account form. bind stores a field and its rules and lets the subclass
 * fill its views. isValid then reads the entry through getValue, writes it into the field, runs
 * the rules and shows or clears the error. Before bind has run, isValid returns false.
 */
package app.main.ticket.createaccount.binder;

import android.content.Context;
import android.widget.LinearLayout;

import app.main.ticket.createaccount.model.AccountField;
import app.main.ticket.createaccount.model.InvalidFieldException;
import app.main.ticket.createaccount.rules.FieldRules;

/**
 * A row of the create account form that shows one field, writes what the attendee enters back
 * into it and checks it against the rules of its type.
 */
public abstract class FieldBinder extends LinearLayout {

    protected AccountField field;
    protected FieldRules rules;

    protected FieldBinder(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * A null field is refused before any state changes. Null rules are accepted and make every
     * value pass in isValid.
     */
    public void bind(AccountField field, FieldRules rules) throws InvalidFieldException {
        if (field == null) {
            throw new InvalidFieldException("No field to bind");
        }
        this.field = field;
        this.rules = rules;
        onBind(field);
    }

    protected abstract void onBind(AccountField field) throws InvalidFieldException;

    /** The value as the attendee entered it. */
    protected abstract String getValue();

    public AccountField getField() {
        return field;
    }

    /**
     * Copies the entered value into the field and checks it, showing the error when it fails.
     */
    public boolean isValid() {
        if (field == null) {
            return false;
        }
        String value = getValue();
        // Written even when the value then fails the rules, so the field always holds the latest
        // entry after a check.
        field.setValue(value);
        String error = rules == null ? null : rules.validate(field, value);
        setError(error);
        return error == null;
    }

    /** Shows the error, or clears it for null. */
    public abstract void setError(String error);
}
