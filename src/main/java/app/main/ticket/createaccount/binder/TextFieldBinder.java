/*
 * One labelled edit box for all string field types. The constructor builds the views once, and
 * onBind copies title, hint, input type and current value into them. A text watcher then writes
 * every edit straight back into the bound field, while getValue and setError work on the same box.
 */
package app.main.ticket.createaccount.binder;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import app.main.ticket.createaccount.model.AccountField;

/**
 * A text, email, password or number field: its title over an edit box of the matching input type.
 */
public class TextFieldBinder extends FieldBinder {

    private final TextView titleView;
    private final EditText editText;

    public TextFieldBinder(Context context) {
        super(context);
        // 8 dp in pixels. At density 2.0 this is 16 px, giving 32 px left and right and 16 px top
        // and bottom.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding * 2, padding, padding * 2, padding);
        titleView = new TextView(context);
        editText = new EditText(context);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made before the first bind have no field to go to. onBind's setText
                // replaces them anyway.
                if (field != null) {
                    field.setValue(s.toString());
                }
            }
        });
    }

    @Override
    protected void onBind(AccountField field) {
        titleView.setText(field.getTitle());
        // Hidden rather than blank when the title is null or empty, so no empty line takes space.
        titleView.setVisibility(TextUtils.isEmpty(field.getTitle()) ? GONE : VISIBLE);
        editText.setHint(field.getHint());
        editText.setInputType(inputType(field.getType()));
        // bind has already set the field, so the watcher fires here and writes the value back. A
        // null value shows as an empty box, and the watcher then stores "" in the field.
        editText.setText(field.getValue());
    }

    @Override
    protected String getValue() {
        return editText.getText().toString();
    }

    @Override
    public void setError(String error) {
        editText.setError(error);
    }

    /**
     * Email and password keep the text class with a variation, and number asks for the numeric
     * keyboard. Any other or null type gets plain text.
     */
    static int inputType(String type) {
        if (AccountField.TYPE_EMAIL.equals(type)) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if (AccountField.TYPE_PASSWORD.equals(type)) {
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (AccountField.TYPE_NUMBER.equals(type)) {
            return InputType.TYPE_CLASS_NUMBER;
        }
        return InputType.TYPE_CLASS_TEXT;
    }
}
