/*
 * Marker interface with no methods, implemented by MatchTagPresenter.
 */
package app.match.view;

public interface MatchBinder {

}
