/*
 * Configures a FragmentSection that hosts a SessionPollsFragment. It counts items from the polls
 * section type, places the fragment in the live poll container, and supplies a placeholder picture
 * and a localized login title. The two attendee event handlers only pass their events on to
 * FragmentSection.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.fragments.SessionPollsFragment;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.model.SectionType;

import app.config.LocalizedStrings;
import com.squareup.otto.Subscribe;

/**
 * Live polls section
 *
 */
public class PollsSection extends FragmentSection {

    /**
     * Default constructor
     *
     * @param extras       Extra fields
     * @param activity     The supporting fragment
     * @param selectedItem The selected item
     */
    public PollsSection(Cursor extras, FragmentHolder activity, DataObject selectedItem) {
        super(extras, activity, selectedItem);
    }

    @Override
    protected SectionType getCountSource() {
        return SectionType.polls;
    }

    @Override
    protected int getContainerId() {
        return ResourceIds.fragment_live_poll_section;
    }

    @Override
    protected int getPictureResId() {
        return DrawableRes.placeholder_polls;
    }

    @Override
    protected String getTitleText() {
        return LocalizedStrings.getSessionLivePollsLoginTitle();
    }

    @Override
    protected Fragment createFragment() {
        return new SessionPollsFragment();
    }

    @Subscribe
    @Override
    public void onAttendeeDbDownload(AttendeeManager.AttendeeSyncEvent event) {
        super.onAttendeeDbDownload(event);
    }

    @Subscribe
    @Override
    public void onAttendeeLogin(AttendeeManager.ProfileVisibleEvent event) {
        super.onAttendeeLogin(event);
    }
}
