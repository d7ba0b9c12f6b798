/*
 * Resets the presenter's empty view from loading back to the empty state when an attendee login
 * started from its button ends in logout or failure. A successful login needs no UI change here.
 */
package app.match.view;

import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.view.emptyview.EmptyView;

class EmptyStateListener implements AttendeeManager.LoginCallback {

    final SuggestPresenter owner;

    EmptyStateListener(
            final SuggestPresenter owner
    ) {
        this.owner = owner;
    }

    @Override
    public void onLoginComplete(final boolean success) {
        // NO UI NEEDED
    }


    @Override
    public void onLoggedOut() {
        owner.emptyView.setState(EmptyView.STATE_EMPTY);
    }

    @Override
    public void onLoginFailed() {
        owner.emptyView.setState(EmptyView.STATE_EMPTY);
    }


}
