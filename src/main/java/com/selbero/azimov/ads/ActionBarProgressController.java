package com.selbero.azimov.ads;

import android.app.Activity;

import com.selbero.azimov.callbacks.ProgressIndicator;
import com.selbero.azimov.util.Logger;

/**
 * Indeterminate action bar progress handed out through static tokens
 */
public class ActionBarProgressController implements ProgressIndicator {

	/**
	 * Instance of the current controller to hide
	 */
	private static ActionBarProgressController currentController;

	/**
	 * Last issued token
	 */
	private static int tokenCounter = 0;

	/**
	 * Token hide current indeterminate when appropriate
	 * 
	 * @param progressToken
	 */
	private static void hideProgressForToken(int progressToken) {
		currentController.hideIndeterminate();
	}

	/**
	 * Show indeterminate progress
	 */
	private void showIndeterminate(int token) {
		this.progressToken = token;
		activity.setProgressBarIndeterminateVisibility(Boolean.TRUE);

	}

	/**
	 * Release progress from the UI
	 */
	public static void releaseProgress(int progressToken) {

		if (currentController != null) {

			// A token at or above the counter is the latest one and may hide progress; older
			// tokens are refused.
			if (tokenCounter <= progressToken) {
				// Hide progress
				hideProgressForToken(progressToken);
			} else if (tokenCounter == Integer.MAX_VALUE) {

				hideProgressForToken(progressToken);
			} else {

				Logger.log("ActionBarProgressController", "Cheating of the token system will not be tolerated");
				// Not calling hide progress
			}
		}
	}

	/**
	 * Issue a new token and show progress
	 */
	public static int acquireProgress() {

		// Pre-increment means the first token is 1.
		int currentToken = ++tokenCounter;
		// Show
		if (currentController != null) {

			currentController.showIndeterminate(currentToken);
		}

		return currentToken;
	}

	private int progressToken;

	private Activity activity;

	private void hideIndeterminate() {

		activity.setProgressBarIndeterminateVisibility(Boolean.FALSE);

	}

}
