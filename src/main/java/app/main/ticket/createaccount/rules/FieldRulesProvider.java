/*
 * Four shared, stateless rule objects, one per type, all built on LengthRules. LengthRules trims
 * the value and settles the empty case, then checks the minimum length, and only then passes the
 * text to the type's own format check. Messages come from LocalizedStrings. The empty error comes
 * from the event's settings, with a built-in string as the default.
 */
package app.main.ticket.createaccount.rules;

import android.util.Patterns;

import app.config.LocalizedStrings;
import app.main.ticket.createaccount.model.AccountField;

import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds;

/**
 * The rules of the create account field types: a required field must not be empty; a value must
 * reach the field's minimum length; an email must look like an address and a number hold digits
 * only. An empty optional field is valid.
 */
public class FieldRulesProvider implements FieldRulesFactory {

    @Override
    public FieldRules getRules(String type) {
        // Null and unknown types, as well as "text", fall back to TEXT.
        if (AccountField.TYPE_EMAIL.equals(type)) {
            return EMAIL;
        } else if (AccountField.TYPE_NUMBER.equals(type)) {
            return NUMBER;
        } else if (AccountField.TYPE_PASSWORD.equals(type)) {
            return PASSWORD;
        }
        return TEXT;
    }

    /**
     * Asked of Settings2 on every call rather than stored.
     */
    static String emptyError() {
        return Settings2.getString("SEMANTICS_create_account_field_default_empty_error_text",
                StringResourceIds.create_account_field_default_empty_error_text);
    }

    private abstract static class LengthRules implements FieldRules {

        @Override
        public String validate(AccountField field, String value) {
            // Trimming first makes "   " count as empty. The later checks also see only the
            // trimmed text.
            String text = value == null ? "" : value.trim();
            if (text.isEmpty()) {
                return field.isRequired() ? emptyError() : null;
            }
            // With minLength 8, " abc123 " trims to 6 characters and fails. A minLength of 0 or
            // less never fails.
            if (text.length() < field.getMinLength()) {
                return shortMessage(field.getMinLength());
            }
            return validateText(text);
        }

        abstract String shortMessage(int minLength);

        /**
         * By default there is no format rule, so TEXT and PASSWORD accept any value that is long
         * enough.
         */
        String validateText(String text) {
            return null;
        }
    }

    static final FieldRules TEXT = new LengthRules() {
        @Override
        String shortMessage(int minLength) {
            return LocalizedStrings.getCreateAccountTextShortMessage(minLength);
        }
    };

    static final FieldRules PASSWORD = new LengthRules() {
        @Override
        String shortMessage(int minLength) {
            return LocalizedStrings.getCreateAccountPasswordShortMessage(minLength);
        }
    };

    static final FieldRules EMAIL = new LengthRules() {
        @Override
        String shortMessage(int minLength) {
            return LocalizedStrings.getCreateAccountEmailShortMessage(minLength);
        }

        @Override
        String validateText(String text) {
            return Patterns.EMAIL_ADDRESS.matcher(text).matches()
                    ? null : LocalizedStrings.getCreateAccountEmailInvalidFormatMessage();
        }
    };

    static final FieldRules NUMBER = new LengthRules() {
        @Override
        String shortMessage(int minLength) {
            return LocalizedStrings.getCreateAccountNumberShortMessage(minLength);
        }

        @Override
        String validateText(String text) {
            // Every character must be a digit, so "123" passes while "-12" or "1.5" fails.
            // Character.isDigit also accepts non-Latin digits.
            for (int i = 0; i < text.length(); i++) {
                if (!Character.isDigit(text.charAt(i))) {
                    return LocalizedStrings.getCreateAccountNumberInvalidMessage();
                }
            }
            return null;
        }
    };
}
