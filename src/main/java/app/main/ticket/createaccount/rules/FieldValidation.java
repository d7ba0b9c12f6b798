/*
 * Compares the current values of two fields, counting a null value as empty so that null and ""
 * match. getError builds a message whatever the comparison says, so its text only means something
 * once isValid has returned false.
 */
package app.main.ticket.createaccount.rules;

import android.text.TextUtils;

import app.config.LocalizedStrings;
import app.main.ticket.createaccount.model.AccountField;

/**
 * Checks that a field holds the same value as the field it is compared to (a confirmed password
 * or email). A compare key that names no field leaves nothing to compare, so that is valid.
 */
public class FieldValidation {

    private final AccountField field;
    private final AccountField matchingField;

    public FieldValidation(AccountField field, AccountField matchingField) {
        this.field = field;
        this.matchingField = matchingField;
    }

    public boolean isValid() {
        if (matchingField == null) {
            return true;
        }
        // The comparison is exact, so case and spaces count. "Pass1" and "pass1" do not match.
        return TextUtils.equals(value(field), value(matchingField));
    }

    public String getError() {
        // Password fields get one fixed message. Other fields name both titles, with null for the
        // other title when no matching field exists.
        if (AccountField.TYPE_PASSWORD.equals(field.getType())) {
            return LocalizedStrings.getCreateAccountPasswordsMismatchMessage();
        }
        return LocalizedStrings.getCreateAccountFieldsMismatchMessage(field.getTitle(),
                matchingField == null ? null : matchingField.getTitle());
    }

    private static String value(AccountField field) {
        return field.getValue() == null ? "" : field.getValue();
    }
}
