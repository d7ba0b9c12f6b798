/*
 * Maps a field type string to a new row that shows it.
 */
package app.main.ticket.createaccount.binder;

/**
 * Makes the row that shows a field of a type; null for a type that has none.
 */
public interface FieldBinderFactory {

    FieldBinder createBinder(String type);
}
