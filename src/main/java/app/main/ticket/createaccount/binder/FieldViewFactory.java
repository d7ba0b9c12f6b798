/*
 * Each call builds a fresh TextFieldBinder for any supported type. The row's input flavour is set
 * later from the field itself when it is bound.
 */
package app.main.ticket.createaccount.binder;

import android.content.Context;

import app.main.ticket.createaccount.model.AccountField;

/**
 * The rows of the create account form: text, email, password and number fields are edit boxes;
 * other types have no row.
 */
public class FieldViewFactory implements FieldBinderFactory {

    private final Context context;

    public FieldViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public FieldBinder createBinder(String type) {
        // A null type also gets a text row. Any other string, for example "date", gives null, so
        // callers must handle a type with no row.
        if (type == null || AccountField.TYPE_TEXT.equals(type) || AccountField.TYPE_EMAIL.equals(type)
                || AccountField.TYPE_PASSWORD.equals(type) || AccountField.TYPE_NUMBER.equals(type)) {
            return new TextFieldBinder(context);
        }
        return null;
    }
}
