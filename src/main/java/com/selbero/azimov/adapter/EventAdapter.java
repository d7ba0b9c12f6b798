/*
 * Binds the rows of an event schedule list from a cursor whose columns are found by name through
 * DateBadge.columns(), filling the EventViewHolder stored on each row view. bindView reads every
 * needed column first and works out a bar color and a venue label. It then passes those values to
 * a chain of protected bind methods that subclasses can override one at a time. bindHeaders looks
 * at the previous cursor row to decide whether a top, day or name-index header starts at the
 * current row, and moves the cursor back afterwards. The setters only change fields that are read
 * during binding, so a change shows on rows bound after it; the ticket area is filled later, in
 * code posted to the row's ticket frame.
 */
package com.selbero.azimov.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.multievent.data.EventDTO;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.ExternalIntents;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.fragments.ReminderFragment;
import com.selbero.azimov.share.ShareManager;
import com.selbero.azimov.permissions.AllowedState;
import com.selbero.azimov.profile.ActiveTicketState;
import com.selbero.azimov.profile.ScheduleTicketRenderer;
import com.selbero.azimov.services.AttendeePermissions;
import com.selbero.azimov.services.RegistrationInfo;
import com.selbero.azimov.services.ServiceRegistry;
import com.selbero.azimov.view.EventViewHolder;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.TicketView;
import com.selbero.azimov.util.AllowedCursorHelper;
import com.selbero.azimov.content.DatabaseManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CalendarHelper;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.DistanceFormatter;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.config.ModuleInfo;
import app.info.AppInfoProvider;
import app.info.ProductBase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Rows that the allowed column marks as disabled get unregisteredClickListener; all other rows
 * keep the click listener passed to the constructor.
 */
public class EventAdapter extends BaseCursorAdapter {

    /**
     * When true, bindDate formats the time with DateBadge.formatAlternateTime instead of
     * DateBadge.formatTime.
     */
    protected boolean useAlternateTimeFormat = false;
    /**
     * Takes priority over showNameHeaders: bindHeaders only checks name headers when time headers
     * are off.
     */
    protected boolean showTimeHeaders = false;
    protected boolean showNameHeaders = false;
    /**
     * When true, getTitleColumn returns the event.name column instead of the base class's choice.
     */
    protected boolean useEventNameColumn = false;
    /**
     * The top header goes only on the row at cursor position 0 or below, so at most one row per
     * list gets it.
     */
    protected boolean showTopHeader = false;
    /**
     * Not enough by itself: bindReminder also needs reminders enabled in AppConfig and the event's
     * EventInfoBuilder to report that a reminder can be set.
     */
    protected boolean reminderEnabled = false;
    /**
     * A null or empty value makes bindHeaders fall back to the localized schedule header title.
     */
    protected String headerTitle = null;
    protected boolean showFavoriteButton = true;
    /**
     * Read together with the count in bindFriendsCount; the friends views show only when this is
     * true and the count is above zero.
     */
    protected boolean showFriendsCount = true;
    /**
     * Index of the top-right image URL column. It is read in bindView only when resolveSubtitle
     * gives null and the index is above zero.
     */
    protected int topRightImageColumn;
    /**
     * Gets a call on newView, getView and bindView, and is given thumbnail loads keyed by the
     * holder's event id in bindThumbnail.
     */
    private DeferredPopulateThumbnailAdapter imageLoader = new DeferredPopulateThumbnailAdapter();
    /**
     * Computed once in the constructor. It sets whether the favorite view shows its separator.
     */
    protected boolean favoritesEnabled;

    public EventAdapter(FragmentActivity a, Cursor c, View.OnClickListener clickListener) {
        super(a, c, clickListener);
        this.activity = a;
        // A negative result means the column is absent, which is how the other column checks in
        // this class treat it.
        topRightImageColumn = DateBadge.columns().indexOf("event.top_right_image_url");
        // True when any one of the three schedule options is on: the event favorite separator, the
        // left image, or the category color.
        favoritesEnabled = AppConfig.isFavoriteSeparatorEnabledFor("event") ||
            AppConfig.isEnableEventLeftImageInSchedule() ||
            AppConfig.isEnableCategoryColorInSchedule();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = super.newView(context, cursor, parent);
        // Called after the base class has created the row, so the loader is notified once per
        // newly made view.
        imageLoader.onBindView();
        return v;
    }

    public void setShowTimeHeaders(boolean showTimeHeaders) {
        this.showTimeHeaders = showTimeHeaders;
    }

    public void setShowFavoriteButton(boolean showFavoriteButton) {
        this.showFavoriteButton = showFavoriteButton;
    }

    public void setShowTopHeader(boolean showTopHeader) {
        this.showTopHeader = showTopHeader;
    }

    public void enableReminder() {
        this.reminderEnabled = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Gets convertView, not the returned view; convertView is null when the list has no
        // recycled row to reuse.
        imageLoader.onGetView(convertView);
        return v;
    }

    public void setUseAlternateTimeFormat(boolean useAlternateTimeFormat) {
        this.useAlternateTimeFormat = useAlternateTimeFormat;
    }

    @Override
    protected Drawable getEmptyDrawable(Context context) {
        // Makes the base class see no empty-row drawable. bindHighlight calls
        // super.getEmptyDrawable directly to get the base drawable for rows that are not
        // highlighted.
        return null;
    }

    /**
     * @return The ticket button
     */
    private ImageButton getOrCreateTicketButton(ViewGroup parent) {
        // Add ticket button
        ImageButton ticketButton = (ImageButton) parent.findViewById(ResourceIds.ib_ticket);
        // Reuses a button already added under ib_ticket, so binding the same row again never adds
        // a second button.
        if (ticketButton == null) {
            ticketButton = new ImageButton(activity);
            // A 35dp square button; it uses FrameLayout params because the only caller passes in
            // the row's ticket FrameLayout.
            int size = AppUtils.dipToPx(35);
            ticketButton.setBackgroundResource(android.R.drawable.list_selector_background);
            ticketButton.setPadding(0, 0, 0, 0);
            ticketButton.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            ticketButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ticketButton.setId(ResourceIds.ib_ticket);
            parent.addView(ticketButton);
        }

        return ticketButton;
    }

    @Override
    protected int getTitleColumn(Cursor cursor) {
        if (useEventNameColumn) {
            // The event.name column must be in DateBadge.columns() for this index to be usable.
            return DateBadge.columns().indexOf("event.name");
        }
        return super.getTitleColumn(cursor);
    }

    @Override
    protected int getLayoutId(Cursor cursor) {
        // Every row uses the same layout, whatever the cursor holds.
        return LayoutIds.event_row;
    }

    public void setUseEventNameColumn(boolean useEventNameColumn) {
        this.useEventNameColumn = useEventNameColumn;
    }

    @Override
    protected long getItemIdFromView(View view) {
        // The id comes from the tag that setItemTag puts on the row in bindView, not from the
        // cursor.
        return getItemIdFromTag(view);
    }

    /**
     * An Integer or Long tag is returned as a long, and a DateBadge tag gives its serial. Any
     * other tag, or no tag, gives -1.
     */
    public static long getItemIdFromTag(View view) {
        Object tag = view.getTag();
        if (tag != null) {
            if (tag instanceof Integer) {
                return (Integer) tag;
            } else if (tag instanceof Long) {
                return (Long) tag;
            } else if (tag instanceof DateBadge) {
                return ((DateBadge) tag).getSerial();
            }
        }

        return -1;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Called right after the base bind, before any field is read, so the loader hears about
        // the row before bindThumbnail queues its image.
        imageLoader.onNewView();

        // The holder is stored on the row under tag_view_holder_id, separate from the plain tag
        // that holds the item id.
        EventViewHolder holder = (EventViewHolder) view.getTag(ResourceIds.tag_view_holder_id);

        // fields
        int eventId = cursor.getInt(DateBadge.columns().indexOf("_id"));
        String eventName = cursor.getString(DateBadge.columns().indexOf("event.name"));
        String eventStart = cursor.getString(DateBadge.columns().indexOf("event.time_start"));
        String eventStop = cursor.getString(DateBadge.columns().indexOf("event.time_stop"));
        String eventTimeMsg = cursor.getString(DateBadge.columns().indexOf("event.time_display"));
        int eventShowWhatsOn = cursor.getInt(DateBadge.columns().indexOf("event.show_whatson"));
        String pictureUrl = cursor.getString(DateBadge.columns().indexOf("event.picture_url"));
        String eventSubtitle = cursor.getString(DateBadge.columns().indexOf("event.subtitle"));
        // The registration requirement and display style are stored as strings. They go through
        // CryptoUtils.toInt with 0 given as the default; any value above zero later counts as
        // requiring registration.
        int registrationRequirement = CryptoUtils.toInt(cursor.getString(DateBadge.columns().indexOf("event.registration_requirement")), 0);
        String originalSerial = cursor.getString(DateBadge.columns().indexOf("event.original_serial"));
        int displayStyle = CryptoUtils.toInt(cursor.getString(DateBadge.columns().indexOf("event.display_style")), 0);
        // Only display style 1 highlights the row; 0 and any other value give the plain
        // background.
        boolean eventIsHighlighted = (displayStyle == 1);
        String musicLink = null;
        // Music and video links are optional columns. Each is read only when its index is
        // non-negative and stays null otherwise.
        int musicLinkCol = DateBadge.columns().indexOf("music_link");
        if(musicLinkCol > -1){
            musicLink = cursor.getString(musicLinkCol);
        }
        String videoLink = null;
        int videoLinkCol = DateBadge.columns().indexOf("video_link");
        if(videoLinkCol > -1){
            videoLink = cursor.getString(videoLinkCol);
        }
        String ticketsLink = cursor.getString(DateBadge.columns().indexOf("event.tickets_url"));

        // bar color
        int barColor = ContextCompat.getColor(context, ColorRes.row_separator_color);

        Integer tmpBarColor;
        int allowedColumn = cursor.getColumnIndex("allowed");
        // Rows from a cursor without an allowed column are treated as enabled, so they keep the
        // normal alpha and click listener.
        int allowedValue = allowedColumn > -1 ? cursor.getInt(allowedColumn) : AllowedState.enabled.dbColumnValue;

        // check category color/image
        if (AppConfig.isEnableCategoryColorInSchedule()) {

            String catBacColor[] = new String[1];

            try {
                // If both category color reads succeed, the second one replaces the first, so the
                // dotted column name wins. A failed read only logs, and the other read can still
                // supply the value.
                catBacColor[0] = cursor.getString(DateBadge.columns().indexOf("main_event_category__background_color"));
            } catch (Exception e) {
                Logger.e("com.selbero.azimov.adapter.EventAdapter", "Column main_event_category__background_color is missing");
            }

            try {
                catBacColor[0] = cursor.getString(DateBadge.columns().indexOf("main_event_category.background_color"));
            } catch (Exception e) {
                Logger.e("com.selbero.azimov.adapter.EventAdapter", "Column main_event_category.background_color is missing");
            }


            // The value can be a comma-separated list, and the first entry that parses to a color
            // is used. For example, if the first entry parses to null and the second parses, the
            // bar takes the second color; if none parse, the row separator color stays.
            if (!TextUtils.isEmpty(catBacColor[0])) {
                String[] catColors = catBacColor[0].split(",");
                for (String catColor : catColors) {
                    tmpBarColor = ColorUtils.parseColor(catColor);
                    if (tmpBarColor != null) {
                        barColor = tmpBarColor;
                        break;
                    }
                }
            }
        } else if (AllowedCursorHelper.hasColumn(DatabaseManager.getDatabase(), "event", "event.left_image_url")) {
            tmpBarColor = ColorUtils.parseColor(cursor.getString(DateBadge.columns().indexOf("event.left_image_url")));
            if (tmpBarColor != null) {
                barColor = tmpBarColor;
            }
        }

        long venueUid = cursor.getLong(DateBadge.columns().indexOf("venue.serial"));
        String venueStreet = cursor.getString(DateBadge.columns().indexOf("venue.address_street"));
        // getDouble returns a primitive that is boxed here. An SQL null reads as 0.0, not as a
        // null Double.
        Double venueLat = cursor.getDouble(DateBadge.columns().indexOf("venue.gps_lat"));
        Double venueLong = cursor.getDouble(DateBadge.columns().indexOf("venue.gps_long"));
        String venueName = cursor.getString(DateBadge.columns().indexOf("venue.name"));
        String parentVenueName = cursor.getString(DateBadge.columns().indexOf("main_parent.name"));
        String venuePicture = cursor.getString(DateBadge.columns().indexOf("venue.picture_url"));

        // all venue
        if(TextUtils.isEmpty(venueName)){
            // An event with no venue name is shown under the venue fallback name.
            venueName = LocalizedStrings.getVenueNameFallback();
        } else if(! TextUtils.isEmpty(parentVenueName)){
            // Joins the venue and its parent with an en dash, so "Hall A" with parent "Center"
            // becomes "Hall A – Center". A row without a venue name never gets the parent
            // appended.
            venueName += " \u2013 "+parentVenueName;
        }

        // topRightImage
        String[] topRightImageResource = { resolveSubtitle(context, eventId) };
        // A value from resolveSubtitle takes precedence; the cursor column is only the fallback.
        // The one-element array keeps the value usable from effectively-final code.
        if (topRightImageResource[0] == null && topRightImageColumn > 0) {
            topRightImageResource[0] = cursor.getString(topRightImageColumn);
        }

        // Assign dataCursor id
        setItemTag(view, eventId);

        // config content layout and access check
        AttendeePermissions.AccessState accessState = bindContentState(view, holder, allowedValue);

        // top header & time headers
        bindHeaders(holder, cursor);

        // The badge is built from the event id alone. bindFavorite, bindDate, bindRegistration and
        // the posted ticket code all read from this one instance.
        DateBadge dateBadge = new DateBadge(eventId);

        // Favorite
        bindFavorite(dateBadge, holder, barColor, accessState);

        // The favorite and header parts above are already bound before this id is recorded on the
        // holder.
        holder.setEventId(eventId);

        // stop if the holder is not bound to this event
        if (eventId != holder.getEventId()) {
            // If the holder reports a different id right after being set, the rest of the row is
            // left as it was: thumbnail, text, ticket, friends count and top-right icon are all
            // skipped.
            return;
        }

        // thumbnail
        bindThumbnail(context, holder, pictureUrl);

        // date
        bindDate(dateBadge, eventTimeMsg, holder);

        // Event Name
        bindName(holder, eventName);

        // name / subtitle
        bindSubtitle(accessState, holder, context, eventSubtitle, venueName, venuePicture);

        // registration required
        bindRegistration(holder, registrationRequirement, context, dateBadge);

        // distance
        bindDistance(venueLat, venueLong, venueStreet, context, holder);

        // Display style
        bindHighlight(holder, eventIsHighlighted);

        // reminder
        bindReminder(holder, eventId, context);

        // The ticket frame is optional in the row layout; without it, the ticket and
        // favorite-highlight logic is skipped.
        FrameLayout ticketLayout = (FrameLayout) holder.findView(ResourceIds.fl_ticket);
        if (ticketLayout != null) {
            // Runs later on the frame's message queue, not during bindView. It picks one of three
            // outcomes in order: an active ticket view, a button for the tickets link, or the
            // favorite star or hidden frame.
            ticketLayout.post(() -> {

                // only enable active ticket behavior if a ticketing manager is set and this event has an active ticket
                if (!TextUtils.isEmpty(ModuleInfo.getTicketingManager()) && ServiceRegistry.getInstance().getActiveTicket(originalSerial) != null) {

                    // An active ticket needs both a configured ticketing manager and an active
                    // ticket for the row's original serial. The original serial is used here, not
                    // the event id.
                    setVisible(ticketLayout, true);

                    // add ticket view to row
                    TicketView tiv = (TicketView) holder.findView(ResourceIds.tv_ticket);
                    // The TicketView is created only once per holder and then reused; bind chooses
                    // the renderer from detailsMode.
                    if (tiv == null) {
                        tiv = new TicketView(activity);
                        holder.putView(ResourceIds.tv_ticket, tiv);
                        ticketLayout.addView(tiv);
                    }

                    // config tiv
                    tiv.bind(originalSerial, detailsMode ? new ActiveTicketState() : new ScheduleTicketRenderer());
                    // Ends here so the tickets-link and favorite-highlight branches don't also
                    // change the frame.
                    return;
                }

                // handle ticket button if tickets link is set
                else if (!TextUtils.isEmpty(ticketsLink)) {
                    // Posted a second time, so the button is set up one more queue pass after the
                    // check. Tapping it opens the tickets URL through AppUtils.UrlLauncher.
                    ticketLayout.post(() -> {
                        setVisible(ticketLayout, true);

                        // init ticket button
                        ImageButton ticketButton = getOrCreateTicketButton(ticketLayout);

                        // change click drawable
                        ticketButton.setImageResource(DrawableRes.ticket_icon);
                        // set click listener
                        ticketButton.setOnClickListener((v) -> AppUtils.UrlLauncher.forUrl(activity, ticketsLink).launch());
                        // set content description
                        ticketButton.setContentDescription(context.getString(StringResourceIds.get_tickets));
                    });
                }

                // Handle subevent highlight hints
                else {
                    // A favourite star is shown only for favourite events when the option is on.
                    // Otherwise the layout is hidden.
                    if (AppConfig.isEnableDetailsSubeventHighlightFavorited()) {
                        // The favorite state is read when the posted code runs, not when bindView
                        // ran.
                        if (dateBadge.isFavorite()) {
                            ticketLayout.post(() -> {
                                setVisible(ticketLayout, true);

                                // init ticket button
                                ImageButton ticketButton = getOrCreateTicketButton(ticketLayout);

                                // change click drawable to have a star background
                                ticketButton.setImageResource(DrawableRes.subevent_favorite_highlight);
                                // The star is only a marker: its listener is removed and clicks
                                // are turned off, because this button may have held a tickets-link
                                // listener from a recycled row.
                                ticketButton.setOnClickListener(null);
                                ticketButton.setClickable(false);
                            });
                        } else {
                            // Hiding the frame here also hides any button or ticket view left from
                            // a recycled row.
                            setVisible(ticketLayout, false);
                        }
                    } else {
                        setVisible(ticketLayout, false);
                    }
                }
            });
        }

        // thumbnail click
        bindThumbnailClick(context, holder, musicLink, videoLink, eventName);

        // loading friends count
        int friendsCount = 0;

        // Friends are counted only when the player config is enabled; otherwise the count stays 0,
        // which hides the friends views.
        if (ProductBase.getInstance().createPlayerConfig().isEnabled()) {
            friendsCount = ShareManager.getInstance().getCount(eventId);
        }

        bindFriendsCount(holder, friendsCount);

        // Must run after bindRegistration, because that method may stash a top-right drawable on
        // the registration image for this call to pick up.
        bindTopRightIcon(context, holder, topRightImageResource[0]);
    }

    /**
     * A drawable stashed on img_registration under the top_right_icon key wins over the URL. The
     * tag is cleared once read, so a recycled row does not reuse it; otherwise the URL is loaded
     * through ResourceLookup.
     */
    protected void bindTopRightIcon(Context ctx, EventViewHolder holder, String imageUrl) {

        ImageView imgRegistration = (ImageView) holder.findView(ResourceIds.img_registration);

        Drawable topRightIcon;

        if (imgRegistration != null && imgRegistration.getTag(ResourceIds.top_right_icon) != null) {
            topRightIcon = (Drawable) imgRegistration.getTag(ResourceIds.top_right_icon);
            imgRegistration.setTag(ResourceIds.top_right_icon, null);
        } else {
            topRightIcon = ResourceLookup.loadDrawable(ctx, imageUrl);
        }

        View topRightToggle = holder.findView(ResourceIds.top_right_icon);

        // Without a drawable, whether stashed or loaded, the icon view is hidden rather than left
        // showing an old image.
        if (topRightIcon != null) {
            setVisible(topRightToggle, true);
            setIcon(null, (ImageView) topRightToggle, topRightIcon);
        } else {
            setVisible(topRightToggle, false);
        }

    }

    public void disableReminder() {
        this.reminderEnabled = false;
    }

    public void setShowNameHeaders(boolean showNameHeaders) {
        this.showNameHeaders = showNameHeaders;
    }

    /**
     * The thumbnail view is optional. If it is present but thumbnails are turned off in config, it
     * is hidden.
     */
    protected void bindThumbnail(Context context, EventViewHolder holder, String pictureUrl) {

        ImageView thumbnail = (ImageView) holder.findView(ResourceIds.thumbnail);
        if (thumbnail != null) {

            if (AppConfig.isShowEventRowThumbnail()) {

                Drawable iconWithBackground = ColorUtils.getIconDrawable(context, ColorUtils.IconType.EVENT);

                // The event-type icon from ColorUtils goes along as the fallback. The load is
                // keyed by the holder's event id, which bindView has just set.
                imageLoader.deferThumbnail(holder.getEventId(), thumbnail, pictureUrl,
                    iconWithBackground);
            } else {
                setVisible(thumbnail, false);
            }
        }
    }

    /**
     * The quick-play overlay and the thumbnail click both depend on whether the row has a music or
     * video link.
     */
    protected void bindThumbnailClick(Context context, EventViewHolder holder, String musicLink,
                                      String videoLink, String eventName) {

        View thumbnailButton = holder.findView(ResourceIds.thumbnail);

        if (thumbnailButton != null) {

            // With neither link, the overlay is hidden and the thumbnail becomes non-clickable,
            // dropping any listener from a recycled row.
            if (TextUtils.isEmpty(musicLink)  && TextUtils.isEmpty(videoLink)) {
                setVisible(holder.findView(ResourceIds.thumbnail_quick_play), false);

                // set onclicklistener
                View thumbnailView = holder.findView(ResourceIds.thumbnail);

                if (thumbnailView != null) {
                    thumbnailView.setOnClickListener(null);
                    thumbnailView.setClickable(false);
                }

            } else {
                setVisible(holder.findView(ResourceIds.thumbnail_quick_play), true);

                // The listener is attached only when quick play is enabled. It only acts on a
                // video link, so a row with just a music link shows the overlay but its tap does
                // nothing.
                if (AppConfig.isEnableQuickPlayScheduleListPlay()) {
                    // set listener to thumbnail
                    thumbnailButton.setOnClickListener((v) -> {
                        if (!TextUtils.isEmpty(videoLink)) {
                            ExternalIntents.playVideo(activity, videoLink);
                        }
                    });
                }
            }
        }
    }

    /**
     * Binds the favorite view to the shared badge and colors its separator with the bar color
     * computed in bindView.
     */
    protected void bindFavorite(DateBadge dateBadge, EventViewHolder holder, int barColor, AttendeePermissions.AccessState accessState) {

        // init favorite
        FavoriteView favoriteView = (FavoriteView) holder.findView(ResourceIds.favorite);

        if (favoriteView != null) {

            // When favorites are turned off for this adapter, the view is set to GONE, so it takes
            // no space in the row.
            if (showFavoriteButton) {
                favoriteView.bind(dateBadge, "btn_favorite", activity);
                favoriteView.setSeparatorColor(barColor);
                favoriteView.setSeparatorVisible(favoritesEnabled);
                // Disabled rows keep a visible favorite view but cannot toggle it.
                if (accessState == AttendeePermissions.AccessState.DISABLED) {
                    favoriteView.setClickable(false);
                }
            } else {
                favoriteView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The header layout is cleared and hidden first, so a recycled row never keeps a header from
     * another position; each case below shows it again only when it adds a header.
     */
    protected void bindHeaders(EventViewHolder holder, Cursor cursor) {
        LinearLayout headerLayout = (LinearLayout) holder.findView(ResourceIds.header_layout);
        if(headerLayout == null){
            return;
        }
        headerLayout.setVisibility(View.GONE);
        headerLayout.removeAllViews();

        // The top header uses headerTitle or the localized fallback. In details mode it gets the
        // "details_" style on top of headerStyle.
        if (showTopHeader && cursor.getPosition() <= 0) {

            String fallbackTitle = TextUtils.isEmpty(headerTitle) ? LocalizedStrings.getScheduleHeaderTitle() : headerTitle;
            ColorUtils.DetailBuilder withFallback = ColorUtils.DetailBuilder.from(context, fallbackTitle);
            withFallback.applyStyle(headerStyle);

            if (detailsMode) {
                withFallback.applyStyle("details_");
            }

            headerLayout.addView(withFallback.build(), new LinearLayout.LayoutParams(-1, -2));
            headerLayout.setVisibility(View.VISIBLE);
        }

        // Time headers split rows by TBA status and by day. Each needs the cursor moved to the
        // previous row and then back to currPosition, because later reads in bindView use the
        // current row.
        if (showTimeHeaders) {

            int currPosition = cursor.getPosition();

            String instanceTimeStart = cursor.getString(DateBadge.columns().indexOf("event.time_start"));

            // A row counts as TBA only if the event table has an is_tba column and the value is
            // non-zero.
            boolean eventIsTba = AllowedCursorHelper.hasColumn(DatabaseManager.getDatabase(), "event",
                "event.is_tba") && cursor.getInt(DateBadge.columns().indexOf("event.is_tba")) != 0;

            if (eventIsTba) {
                // do we need to add section?
                cursor.moveToPosition(currPosition - 1);
                // At position 0 the move goes to -1 and the previous row is never read; the TBA
                // section starts there.
                boolean addSection = currPosition <= 0;

                if (!addSection) {
                    // For later rows, the TBA section starts at the first TBA row that follows a
                    // non-TBA row, so a run of TBA rows gets one header.
                    addSection = (cursor.getInt(DateBadge.columns().indexOf("event.is_tba")) == 0); // not TBA, current is TBA
                }

                // reset result
                cursor.moveToPosition(currPosition);

                if (addSection) {
                    // add header for to be added event
                    ColorUtils.DetailBuilder withFallback = ColorUtils.DetailBuilder.from(context, LocalizedStrings.getFavoritesTbaSection());
                    withFallback.applyStyle(headerStyle);
                    headerLayout.addView(withFallback.build(), new LinearLayout.LayoutParams(-1, -2));
                    headerLayout.setOnClickListener(null);
                    headerLayout.setClickable(false);
                    headerLayout.setVisibility(View.VISIBLE);
                }
            } else if (instanceTimeStart != null) {
                // parse the time according to the calendar
                Date start = DateUtils.parseDate(instanceTimeStart);
                // If the start string doesn't parse, the calendar keeps the current time from
                // getInstance.
                Calendar calInstanceTimeStart = Calendar.getInstance(DateUtils.getTimeZone());
                // Before grouping, a start earlier than the configured day start hour is rolled
                // back one day. With a start hour of 6, an event at 02:00 on the 15th joins the
                // 14th's section.
                if (start != null) {
                    calInstanceTimeStart.setTime(start);
                }

                // check is this event is befour start hour
                if (calInstanceTimeStart.get(Calendar.HOUR_OF_DAY) < DateUtils.getDayStartHour()) {
                    // decrement the day
                    calInstanceTimeStart.roll(Calendar.DAY_OF_YEAR, -1);
                }

                // check if this is the first position or not
                boolean addSection = true;

                // Row 0 always gets a section. Later rows compare their day key with the previous
                // row's key, using the same day-start adjustment on both.
                if (currPosition > 0) {

                    // get previous entry
                    cursor.moveToPosition(currPosition - 1);
                    // The previous row's start is parsed the same way, so both sides of the
                    // comparison use the same time zone and the same rollback rule.
                    Date prevStart = DateUtils.parseDate(cursor.getString
                        (DateBadge.columns().indexOf("event.time_start")));

                    Calendar calPrevTimeStart = Calendar.getInstance(DateUtils.getTimeZone());
                    if (prevStart != null) {
                        calPrevTimeStart.setTime(prevStart);
                    }

                    // check is this event is befour start hour
                    if (calPrevTimeStart.get(Calendar.HOUR_OF_DAY) < DateUtils.getDayStartHour()) {
                        // decrement the day
                        calPrevTimeStart.roll(Calendar.DAY_OF_YEAR, -1);
                    }

                    // Day keys use the fixed pattern yyyy.MM.dd, so times on the same adjusted day
                    // give equal strings whatever the display pattern is.
                    String incrementDayKey = formatDayKey(calInstanceTimeStart.getTime());
                    String prevDayKey = formatDayKey(calPrevTimeStart.getTime());
                    // check if the 2 dates are in the same day
                    addSection = !prevDayKey.equalsIgnoreCase(incrementDayKey);

                    // reset ths result for correct value
                    cursor.moveToPosition(currPosition);
                }

                // if we need to add a section for this event
                if (addSection && !TextUtils.isEmpty(instanceTimeStart)) {
                    // The visible header text uses the configured day header pattern. The content
                    // description gets the time-of-day format instead.
                    String sectionText = formatDate(calInstanceTimeStart.getTime());

                    ColorUtils.DetailBuilder withFallback = ColorUtils.DetailBuilder.from(context, sectionText);
                    withFallback.applyStyle(headerStyle);
                    headerLayout.addView(withFallback.build(), new LinearLayout.LayoutParams(-1, -2));
                    headerLayout.setOnClickListener(null);
                    headerLayout.setClickable(false);
                    headerLayout.setVisibility(View.VISIBLE);

                    // set content description
                    headerLayout.setContentDescription(formatTimeOfDay(calInstanceTimeStart.getTime()));
                }
            }

        } else if (showNameHeaders) {
            // Name headers group rows by the event.name_index column, comparing without regard to
            // case.
            int currPosition = cursor.getPosition();
            String currentNameIndex = cursor.getString(DateBadge.columns().indexOf("event.name_index"));
            boolean addHeader = true;
            // After row 0, a header needs both indexes non-empty and different: "A" then "b" adds
            // one, while "a" then "A" or an empty previous index does not.
            if (currPosition > 0) {
                // move to previous
                cursor.moveToPosition(currPosition - 1);
                String previousNameIndex = cursor.getString(DateBadge.columns().indexOf("event.name_index"));
                addHeader = (!TextUtils.isEmpty(previousNameIndex) && !TextUtils.isEmpty(currentNameIndex) && !previousNameIndex.equalsIgnoreCase(currentNameIndex));
                // return to the correct result
                cursor.moveToPosition(currPosition);
            }

            // Row 0 gets a header whenever its own index is non-empty.
            if (addHeader && !TextUtils.isEmpty(currentNameIndex)) {
                ColorUtils.DetailBuilder withFallback = ColorUtils.DetailBuilder.from(context, currentNameIndex);
                withFallback.applyStyle(headerStyle);
                headerLayout.addView(withFallback.build(), new LinearLayout.LayoutParams(-1, -2));
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * dateText is the event's time display column, passed through to whichever DateBadge formatter
     * is chosen.
     */
    protected void bindDate(DateBadge dateBadge, String dateText, EventViewHolder holder) {
        // date
        String displayDate;
        if (useAlternateTimeFormat) {
            displayDate = DateBadge.formatAlternateTime(dateBadge.getStartTime(), dateBadge.getEndTime(), dateText);
        } else {
            displayDate = DateBadge.formatTime(dateBadge.getStartTime(), dateBadge.getEndTime(), dateText);
        }

        TextView dateView = (TextView) holder.findView(ResourceIds.date);
        setText(dateView, displayDate);
        // The spoken description is built from the same formatted string that is shown.
        if (dateView != null) {
            dateView.setContentDescription(DateBadge.toSpokenTime(displayDate));
        }
    }

    protected void bindName(EventViewHolder holder, String name) {
        // Event Name
        TextView nameTextView = (TextView) holder.findView(ResourceIds.name);
        setText(nameTextView, name);
    }

    /**
     * Disabled rows show the access restriction message in place of any subtitle. Rows without a
     * subtitle show the venue label built in bindView.
     */
    protected void bindSubtitle(AttendeePermissions.AccessState accessState, EventViewHolder holder, Context context, String eventSubtitle, String venueName, String venuePicture) {
        // name / subtitle
        TextView subtitleTextView = (TextView) holder.findView(ResourceIds.subtitle);
        if (accessState == AttendeePermissions.AccessState.DISABLED) {
            eventSubtitle = context.getString(StringResourceIds.access_restriction_msg);
        } else if (TextUtils.isEmpty(eventSubtitle)) {
            eventSubtitle = venueName;
        }
        setText(subtitleTextView, eventSubtitle);
    }

    /**
     * Nothing changes when the row has no img_registration view, not even the registration text.
     */
    protected void bindRegistration(EventViewHolder holder, int registrationRequirement, Context context, DateBadge dateBadge) {
        TextView registrationView = (TextView) holder.findView(ResourceIds.event_registration);
        ImageView registrationImage = (ImageView) holder.findView(ResourceIds.img_registration);
        if (registrationImage == null) {
            return;
        }

        // A requirement above zero asks ProductBase for registration info. A null result is
        // replaced by an empty RegistrationInfo, so the fields below can be read safely.
        if (registrationRequirement > 0) {
            // create registration data
            RegistrationInfo regInfo = ProductBase.getInstance().createRegistrationInfo(context, dateBadge);
            if (regInfo == null) {
                regInfo = new RegistrationInfo();
            }

            // extract reg data
            String regText = regInfo.text;
            Integer regColor = regInfo.color;
            Drawable regIcon = regInfo.icon;
            Drawable topRightIcon = regInfo.topRightIcon;


            // When the theme integer equals 1, the top-right drawable is stored as a tag for
            // bindTopRightIcon instead of being set on the registration image.
            boolean missingTopRight = ThemeResources.getIntegerOrDefault("registration_required_hide_top_right_image", 0) == 1;


            if (missingTopRight) {
                registrationImage.setTag(ResourceIds.top_right_icon, regInfo.topRightIcon);
            } else {
                registrationImage.setImageDrawable(topRightIcon);
            }

            // The text view shows only when there is text or an icon, but setTextWithIcon still
            // runs either way to replace the old content.
            boolean regRequired = false;
            if (AppUtils.hasText(regText) || regIcon != null) {
                regRequired = true;
            }

            setVisible(registrationView, regRequired);
            setTextWithIcon(registrationView, regText, regColor, regIcon);


        } else {
            setVisible(registrationView, false);
            registrationImage.setImageDrawable(null);
        }
    }

    /**
     * The distance shows only if config enables it, the venue has a location, and the formatter
     * returns a non-empty string; every other case hides it.
     */
    protected void bindDistance(Double venueLat, Double venueLong, String venueStreet, Context context, EventViewHolder holder) {
        TextView distanceView;
        if (AppConfig.isEventShowDistance() && Venue.hasLocation(venueLat, venueLong, venueStreet)) {
            String distStr = DistanceFormatter.format(
                context,
                DistanceFormatter.distanceTo(venueLat, venueLong));

            if (!TextUtils.isEmpty(distStr)) {
                setVisible(holder.findView(ResourceIds.event_distance), true);
                distanceView = (TextView) holder.findView(ResourceIds.event_distance);
                setText(distanceView, distStr);
            } else {
                setVisible(holder.findView(ResourceIds.event_distance), false);
            }
        } else {
            setVisible(holder.findView(ResourceIds.event_distance), false);
        }
    }

    /**
     * The highlight builds a themed drawable from the event_row_highlight color. Other rows get
     * the base class's empty drawable, because this class's own getEmptyDrawable returns null.
     */
    protected void bindHighlight(EventViewHolder holder, boolean eventIsHighlighted) {
        View contentLayout = holder.findView(ResourceIds.content_layout);
        if (eventIsHighlighted) {
            ThemeResources.DrawableBuilder dbuild = ThemeResources.DrawableBuilder.of(context);
            dbuild.withResource(ColorRes.event_row_highlight);
            setRowBackground(contentLayout, dbuild.build());
        } else {
            setRowBackground(contentLayout, super.getEmptyDrawable(context) );
        }
    }

    /**
     * Needs a reminder button in the layout. Its separator is shown or hidden together with it.
     */
    protected void bindReminder(EventViewHolder holder, long eventId, Context context) {

        ImageButton reminderButton = (ImageButton) holder.findView(ResourceIds.reminder);
        if (reminderButton != null) {
            View reminderSep = holder.findView(ResourceIds.reminder_separator);
            DateBadge.EventInfoBuilder eventInfo = new DateBadge.EventInfoBuilder(new DateBadge(eventId));
            // Three checks must all pass: the adapter flag, the app-wide reminders setting, and
            // the event's own EventInfoBuilder.
            if (reminderEnabled && AppConfig.isEnableReminders() && eventInfo.canSetReminder()) {
                setVisible(reminderButton, true);
                setVisible(reminderSep, true);
                // The listener captures the event id, so tapping it opens the reminder dialog for
                // this row's event.
                reminderButton.setOnClickListener((v) -> showReminderDialog(activity, eventId));
                CalendarHelper.updateReminderButton(
                    eventInfo,
                    reminderButton);
            } else {
                setVisible(reminderButton, false);
                setVisible(reminderSep, false);
            }
        }
    }

    /**
     * The event id is passed as the "event_serial" argument of the fragment.
     */
    public static void showReminderDialog(FragmentActivity a, long eventId) {
        ReminderFragment frag = new ReminderFragment();
        Bundle b = new Bundle();
        b.putLong("event_serial", eventId);
        frag.setArguments(b);

        // Nothing is shown if the activity is finishing, so no dialog is attached to an activity
        // that is going away.
        if (!a.isFinishing()) {
            frag.show(a.getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * The icon and the number are shown or hidden together, and the text is only set when the
     * count is shown.
     */
    protected void bindFriendsCount(EventViewHolder holder, int friendsCount) {
        boolean showFriendsCountView = this.showFriendsCount && friendsCount > 0;

        setVisible(holder.findView(ResourceIds.event_friends_count_icon), showFriendsCountView);

        TextView txtEventFriendCount = (TextView) holder.findView(ResourceIds.event_friends_count_number);
        setVisible(txtEventFriendCount, showFriendsCountView);
        if (showFriendsCountView) {
            setText(txtEventFriendCount, Integer.toString(friendsCount));
        }
    }

    /**
     * A new formatter is built on every call, using the configured day-header pattern, the default
     * locale and the app time zone.
     */
    protected String formatDate(Date date) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
            AppConfig.getFavoritesEventsDayHeader(),
            Locale.getDefault());
        dateFormatter.setTimeZone(DateUtils.getTimeZone());
        return dateFormatter.format(date);
    }

    /**
     * Used only to compare days, so the pattern is fixed and does not follow the display format.
     */
    protected String formatDayKey(Date date) {
        SimpleDateFormat dayKeyFormat = new SimpleDateFormat("yyyy.MM.dd",
                Locale.getDefault());
        dayKeyFormat.setTimeZone(DateUtils.getTimeZone());
        return dayKeyFormat.format(date);
    }

    /**
     * Gives the content description for day headers, formatted in the app time zone.
     */
    protected String formatTimeOfDay(Date date) {
        return DateUtils.getDateFormat(DateUtils.getTimeZone()).format(date);
    }

    /**
     * Returns null here, so bindView falls back to the top-right image column; subclasses can
     * return a value that replaces it.
     */
    protected String resolveSubtitle(Context context, long eventSerial) {
        return null;
    }

    /**
     * If the row has no content layout, the row's click listener is left as it was and NORMAL is
     * returned.
     */
    protected AttendeePermissions.AccessState bindContentState(View view, EventViewHolder holder, int allowedValue) {
        // config content layout and access check
        AttendeePermissions.AccessState accessState = AttendeePermissions.AccessState.NORMAL;
        View contentLayout = holder.findView(ResourceIds.content_layout);
        if (contentLayout != null) {
            // Disabled rows are shown at half alpha and send clicks to unregisteredClickListener;
            // all other rows are fully opaque and use the normal listener.
            if (allowedValue == AllowedState.disabled.dbColumnValue) {
                contentLayout.setAlpha(0.5f);
                setClickListener(view, unregisteredClickListener);
                accessState = AttendeePermissions.AccessState.DISABLED;
            } else {
                contentLayout.setAlpha(1.0f);
                setClickListener(view, clickListener);
            }
        }
        return accessState;
    }

    /**
     * Shown when a disabled row is tapped. The negative button only closes the dialog, and the
     * positive button opens the registration link.
     */
    public View.OnClickListener unregisteredClickListener = (view) -> {

        new AlertDialog.Builder(activity)
            .setTitle(StringResourceIds.schedule_event_disabled_unregistered_alert_title)
            .setMessage(activity.getString(StringResourceIds.schedule_event_disabled_unregistered_alert_message_x, ""))
            .setNegativeButton(StringResourceIds.schedule_event_disabled_unregistered_negative_button, (d, v) -> {})
            .setPositiveButton(StringResourceIds.schedule_event_disabled_unregistered_positive_button, (d, v) -> {

                // The link comes from the event in AppInfoProvider's app info. If that event is
                // null or has no link, the positive button does nothing.
                EventDTO appInfo = ProductBase.getInstance().getModule(AppInfoProvider.class).getAppInfo().getEvent();

                if (appInfo != null && AppUtils.hasText(appInfo.getRegistrationLink())){
                    AppUtils.openUrlWithScheme(activity, appInfo.getRegistrationLink(), false);
                }
            }).create().show();
    };

    /**
     * Returns the list position instead of a cursor id; code that needs the event id reads it from
     * the row tag through getItemIdFromView.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
