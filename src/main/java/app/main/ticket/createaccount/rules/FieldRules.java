package app.main.ticket.createaccount.rules;

import app.main.ticket.createaccount.model.AccountField;

/**
 * What a field of one type must hold.
 */
public interface FieldRules {

    /**
     * @return the error to show for the value, or null when the value is valid
     */
    String validate(AccountField field, String value);
}
