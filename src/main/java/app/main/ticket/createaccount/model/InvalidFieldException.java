/*
 * Checked, so bind and onBind declare it and bind's callers must handle a refused field.
 */
package app.main.ticket.createaccount.model;

/**
 * A field that its binder cannot show, such as one of another type than the binder's.
 */
public class InvalidFieldException extends Exception {

    public InvalidFieldException(String message) {
        super(message);
    }
}
