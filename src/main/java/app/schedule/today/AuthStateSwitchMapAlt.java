/*
 * Holds a lookup from AuthenticationState ordinals to case numbers 1 to 4, built once in the
 * static initializer. A switch reading this table gets the same number for a constant however the
 * enum orders its values, because each slot is found through ordinal().
 */
package app.schedule.today;

import schedule.api.model.AuthenticationState;

/**
 * Ordinal lookup table for switches over {@link AuthenticationState}.
 */
public final class AuthStateSwitchMapAlt {
  /**
   * One slot per enum constant; any constant not named in the static block reads as 0.
   */
  public static final int[] $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState =
      new int[AuthenticationState.values().length];

  static {
    // NOT_AUTHENTICATED maps to 1, REQUESTED to 2, AUTHENTICATING to 3 and AUTHENTICATED to 4.
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthenticationState.NOT_AUTHENTICATED.ordinal()] = 1;
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthenticationState.REQUESTED.ordinal()] = 2;
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthenticationState.AUTHENTICATING.ordinal()] = 3;
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthenticationState.AUTHENTICATED.ordinal()] = 4;
  }
}
