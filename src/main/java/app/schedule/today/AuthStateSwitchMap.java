/*
 * Maps each AuthenticationState constant to a small fixed case number, so a switch can branch on
 * the number instead of the enum's ordinal. The slots are filled from ordinal() when the class
 * loads, so the numbers stay the same even if the enum's constants are reordered.
 */
package app.schedule.today;

import schedule.api.model.AuthenticationState;

/**
 * Ordinal lookup table for switches over {@link AuthenticationState}.
 */
public final class AuthStateSwitchMap {
  /**
   * Indexed by ordinal and sized to every constant of the enum, so a constant not assigned below
   * keeps Java's default value of 0.
   */
  public static final int[] $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState =
      new int[AuthenticationState.values().length];

  static {
    // Case numbers run 1 to 4 in this order; for example, REQUESTED's slot holds 2 and
    // AUTHENTICATED's holds 4.
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthenticationState.NOT_AUTHENTICATED.ordinal()] = 1;
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthenticationState.REQUESTED.ordinal()] = 2;
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthenticationState.AUTHENTICATING.ordinal()] = 3;
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthenticationState.AUTHENTICATED.ordinal()] = 4;
  }
}
