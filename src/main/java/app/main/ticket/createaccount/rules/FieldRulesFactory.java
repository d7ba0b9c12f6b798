/*
 * Looks up the validation rules for a field type string.
 */
package app.main.ticket.createaccount.rules;

/**
 * The rules of each field type.
 */
public interface FieldRulesFactory {

    FieldRules getRules(String type);
}
