package app.schedule.today;

import app.base.feature.agenda.home.auth.membership.model.AuthState;

/**
 * Ordinal lookup table for switches over {@link AuthState}.
 */
public final class AuthStateSwitchMapAlt {
  /**
   * Same mapping as AuthStateSwitchMap: NOT_AUTHENTICATED 1 to AUTHENTICATED 4, unlisted constants
   * 0.
   */
  public static final int[] $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState =
      new int[AuthState.values().length];

  static {
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthState.NOT_AUTHENTICATED.ordinal()] = 1;
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthState.REQUESTED.ordinal()] = 2;
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthState.AUTHENTICATING.ordinal()] = 3;
    $SwitchMap$app$base$feature$agenda$home$auth$membership$model$AuthState[AuthState.AUTHENTICATED.ordinal()] = 4;
  }
}
