/*
 * Configures a FragmentSection that hosts a SessionLiveStreamFragment. It counts items from the
 * messages section type, places the fragment in the live stream container, and supplies a
 * placeholder picture and a localized login title. The two attendee event handlers only pass their
 * events on to FragmentSection.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.fragments.SessionLiveStreamFragment;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.model.SectionType;

import app.config.LocalizedStrings;
import com.squareup.otto.Subscribe;

/**
 * Live stream section
 *
 */
public class MessagesSection extends FragmentSection {

    /**
     * Default constructor
     *
     * @param extras       Extra fields
     * @param activity     The supporting fragment
     * @param selectedItem The selected item
     */
    public MessagesSection(Cursor extras, FragmentHolder activity, DataObject selectedItem) {
        super(extras, activity, selectedItem);
    }

    @Override
    protected SectionType getCountSource() {
        return SectionType.messages;
    }

    @Override
    protected int getContainerId() {
        return ResourceIds.fragment_live_stream_section;
    }

    @Override
    protected int getPictureResId() {
        return DrawableRes.placeholder_messages;
    }

    @Override
    protected String getTitleText() {
        return LocalizedStrings.getSessionLiveStreamLoginTitle();
    }

    @Override
    protected Fragment createFragment() {
        return new SessionLiveStreamFragment();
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
