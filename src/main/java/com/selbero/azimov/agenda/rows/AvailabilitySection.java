/*
 * Decides whether a survey or feedback link appears for a dated item, and builds its SurveyAdapter
 * with the shared AnswerRegistry. getVisibility runs the date test in isAvailable against the
 * item's start and end dates and the current time. Offsets come from the section's style options
 * or from AppConfig, and the section is detached when the test fails. Items that are not
 * DateBadges skip the date test and take the inherited visibility.
 */
package com.selbero.azimov.agenda.rows;

import android.database.Cursor;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ads.AnswerRegistry;
import com.selbero.azimov.adapter.DataExtensionAdapter;
import com.selbero.azimov.adapter.SurveyAdapter;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.util.DateUtils;

import app.config.AppConfig;
import app.info.FeatureFlags;

import java.util.Date;

import org.json.JSONObject;

/**
 * Section TO display survey availability
 *
 */

public class AvailabilitySection extends LinkSection {

    // registry holder
    private AnswerRegistry registry;

    /**
     * Create an availability section
     *
     * @param holder the holder
     * @param item   the item
     */
    public AvailabilitySection(Cursor cursor, FragmentHolder holder, DataObject item, AnswerRegistry registry) {
        super(cursor, holder, item);
        // The registry is handed unchanged to every SurveyAdapter this section creates.
        this.registry = registry;
    }

    /**
     * Static variant of isAvailable so we can call without instantiating this section.
     */
    public static boolean isAvailable(DateBadge badge) {
        // Passing null style defaults means only the AppConfig start offset can delay
        // availability.
        return isAvailable(badge, null);
    }

    @Override
    public Section.SectionVisibility getVisibility() {
        // Only DateBadge items can be detached by the date test; other items fall through to the
        // inherited visibility.
        if (item instanceof DateBadge) {
            DateBadge eventBadge = (DateBadge) item;

            if (!isAvailable(eventBadge, styleOptions)) {
                return Section.SectionVisibility.NOT_ATTACHED;
            }
        }

        return super.getVisibility();
    }


    @Override
    protected DataExtensionAdapter createDataExtensionAdapter() {
        FragmentActivity context = getActivity();
        // No adapter can be built without an attached activity, so null is returned in that case.
        if (context == null) return null;
        return new SurveyAdapter(context,
                null,
                title,
                actionType,
                false,
                key,
                styleOptions,
                item,
                registry
        );
    }

    /**
     * Return true if the event can show the feedback section. If the event has no start date,
     * the feedback options are rendered regardless.
     *
     * @param badge         the badge
     * @param styleDefaults the defaults
     */
    public static boolean isAvailable(DateBadge badge, JSONObject styleDefaults) {


        // Preview mode skips every date rule and always shows the section.
        if (FeatureFlags.getInstance().isPreviewEnabled()) {
            return true;
        }

        // the start time
        Date date = badge.getStartDate();
        long day = 0;
        long now = 0;

        // start - end buffer
        long buffer;

        // only process feedback after the event starts
        long feedbackTimeOffsetStart;

        // A badge with no start date skips all checks and is always available.
        if (date != null) {
            day = date.getTime();
            now = DateUtils.now().getTime();

            if (AppConfig.isDetailFeedbackShowAtTimeStart() && now < day) {
                return false;
            }

            // Long.MAX_VALUE marks "no offset". A style offset is used as is, while the AppConfig
            // offset is multiplied by 1000. For example, a config value of 600 becomes 600000, so
            // an event starting at 10:00 stays hidden until 10:10.
            feedbackTimeOffsetStart = (styleDefaults != null) ? styleDefaults.optLong("time_start_offset", Long.MAX_VALUE) : Long.MAX_VALUE;

            if (feedbackTimeOffsetStart == Long.MAX_VALUE) {
                feedbackTimeOffsetStart = AppConfig.getFeedbackTimeStartOffset();
                if (feedbackTimeOffsetStart != Long.MAX_VALUE) {
                    feedbackTimeOffsetStart *= 1000;
                }
            }


            // The start offset applies only when one was found, and it hides the section until
            // that much time after the start.
            if (feedbackTimeOffsetStart != Long.MAX_VALUE &&
                    now < day + feedbackTimeOffsetStart) {
                return false;
            }

            // The buffer is read in seconds; a value of 0 turns off hiding past events entirely.
            buffer = AppConfig.getFeedbackHidePastEventBufferSeconds();

            // set a default
            long end = day;
            // get date
            date = badge.getEndDate();
            // check if i got an end date
            if (date != null) {
                // Without an end date, the start time is used as the end, so the buffer counts
                // from the start.
                end = date.getTime();
            }


            if (buffer != 0) {
                buffer = buffer * 1000;
                // For an end of 12:00 and a buffer of 3600, the section hides once the current
                // time is after 13:00.
                if (now > end + buffer) {
                    return false;
                }
            }
        }
        return true;
    }
}
