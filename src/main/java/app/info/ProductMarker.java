package app.info;

/**
 * marker interface
 */
public interface ProductMarker {
}
