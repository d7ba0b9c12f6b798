/*
 * Binds the profile grid's header from the attendee singleton. bind() reads AttendeeManager afresh
 * on every call, so calling it again after login or a finished download shows the new state. The
 * constructor looks up the content group, picture and name views once. bind() then toggles the
 * group, sets the name and hands the big picture url to ImageLoader.
 */
package com.selbero.azimov.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ImageLoader;

/**
 * The head of the profile's grid: the logged-in attendee's picture and name. Before login its
 * content is hidden.
 */
public class HeaderHolder extends RecyclerView.ViewHolder {

    public static final int LAYOUT_ID = R.layout.holder_profile_header;

    private final FragmentActivity activity;
    private final View content;
    private final ImageView thumb;
    private final TextView name;

    public HeaderHolder(FragmentActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        this.content = itemView.findViewById(ResourceIds.my_profile_header_content);
        this.thumb = itemView.findViewById(ResourceIds.thumb);
        this.name = itemView.findViewById(ResourceIds.header_name);
    }

    /**
     * Show the current attendee.
     */
    public void bind() {
        final AttendeeManager manager = AttendeeManager.getInstance();
        // The attendee is read only after the manager reports a finished download; before that it
        // counts as absent, the same as a null attendee.
        final Attendee attendee = manager.hasDownloaded() ? manager.getAttendee() : null;
        if (attendee == null) {
            // GONE rather than INVISIBLE, so the header takes no space before login.
            content.setVisibility(View.GONE);
            return;
        }
        content.setVisibility(View.VISIBLE);

        final String attendeeName = attendee.getName();
        name.setText(attendeeName);
        // An empty or null name hides the text view, so no blank line is left under the picture.
        name.setVisibility(TextUtils.isEmpty(attendeeName) ? View.GONE : View.VISIBLE);

        final ImageLoader.ImageRequest request = ImageLoader.ImageRequest.forView(thumb, attendee.getPictureBigUrl());
        // The ATTENDEE icon type is set on the request before load() starts it; nothing loads
        // until load() runs.
        request.setIconType(ColorUtils.IconType.ATTENDEE);
        request.load();
    }
}
