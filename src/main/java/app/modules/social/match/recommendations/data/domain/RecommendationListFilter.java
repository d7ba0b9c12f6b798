/*
 * Narrows a recommendation list in up to three passes: an optional switch to items running now,
 * then an allowed-serial list, then access restrictions. The content behind each item comes from
 * the supplied lookup function. Scheduling and access checks apply only when that content is a
 * DateBadge. The on-now choice is stored in preferences under a key built from the prefix, so
 * filters with the same prefix share it. Each filter call also records whether anything was on
 * now, for hasOnNow.
 */
package app.modules.social.match.recommendations.data.domain;

import app.recommendations.app.RecommendationsSettings;
import app.recommendations.domain.RecommendationDTO;
import com.selbero.azimov.agenda.AccessRestriction;
import com.selbero.azimov.callbacks.AccessChecker;
import com.selbero.azimov.interfaces.Preference;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.services.AccessState;
import com.selbero.azimov.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Filters recommendations by what is on now, by allowed serials and by access restrictions.
 */
public class RecommendationListFilter {

    /**
     * Set by every filter call, so hasOnNow reflects the last list filtered.
     */
    private boolean hasOnNow;
    /**
     * Null means no serial restriction; an empty list rejects every item.
     */
    private List<String> allowedSerials = null;
    private final Calendar calendar;
    private final AccessChecker accessChecker;
    private final Preference preferences;
    private final kotlin.jvm.functions.Function1<RecommendationDTO, DataObject> contentLookup;
    private boolean showOnNow;
    private final String keyPrefix;
    private boolean onNowFilterEnabled;
    private long endOffset;
    private long startOffset;
    private boolean accessFilterEnabled;

    public RecommendationListFilter(
            final String keyPrefix,
            final RecommendationsSettings settings,
            final Preference preferences,
            final Calendar calendar,
            final AccessChecker accessChecker,
            final kotlin.jvm.functions.Function1<RecommendationDTO, DataObject> contentLookup
    ) {
        this.calendar = calendar;
        this.accessChecker = accessChecker;
        this.preferences = preferences;
        this.contentLookup = contentLookup;
        // A prefix that isNotEmpty rejects is replaced with an empty string, so the preference key
        // is just the suffix.
        if (AppUtils.isNotEmpty(keyPrefix)) {
            this.keyPrefix = keyPrefix;
        } else {
            this.keyPrefix = "";
        }
        showOnNow = preferences.get(this.keyPrefix + ".RecommendationFilter.ShowOnNow", false);
        onNowFilterEnabled = settings.isOnNowFilterEnabled();
        endOffset = settings.getOnNowEndOffset();
        startOffset = settings.getOnNowStartOffset();
        accessFilterEnabled = settings.isAccessFilterEnabled();
    }

    public void setShowOnNow(final boolean showOnNow) {
        this.showOnNow = showOnNow;
        // Persisted at once, so a new filter with the same prefix starts from this value.
        preferences.put(keyPrefix + ".RecommendationFilter.ShowOnNow", showOnNow);
    }

    public boolean isShowOnNow() {
        return showOnNow;
    }

    public void setAllowedSerials(final List<String> allowedSerials) {
        this.allowedSerials = allowedSerials;
    }

    // True unless the item is scheduled content that is running at the given time.
    private boolean isNotOnNow(final RecommendationDTO item, final long now) {
        boolean notOnNow = true;
        if (onNowFilterEnabled) {
            final DataObject content = contentLookup.invoke(item);
            if (content instanceof DateBadge) {
                final DateBadge scheduled = (DateBadge) content;
                final Date start = scheduled.getStartDate();
                final Date end = scheduled.getEndDate();
                // The offsets move both ends earlier. With start 10:00, end 11:00 and both offsets
                // at 15 minutes, the item counts as on now from 9:45 up to, but not including,
                // 10:45. A missing start or end leaves the item not on now.
                if (end != null && end.getTime() - endOffset > now && start != null && start.getTime() - startOffset <= now) {
                    notOnNow = false;
                }
            }
        }
        return notOnNow;
    }

    private boolean isRestricted(final RecommendationDTO item) {
        final DataObject content = contentLookup.invoke(item);
        boolean restricted = false;
        if (content instanceof DateBadge) {
            final String restriction = content.getProperty("access_restriction");
            final String effect = content.getProperty("access_effect");
            if (AppUtils.isNotEmpty(restriction) && AppUtils.isNotEmpty(effect)) {
                final AccessRestriction accessRestriction = new AccessRestriction(content.getId(), restriction, effect);
                // Any access state other than enabled hides the item; content that lacks either
                // property is never restricted.
                if (accessChecker.getState(accessRestriction) != AccessState.enabled) {
                    restricted = true;
                }
            }
        }
        return restricted;
    }

    private boolean isNotAllowed(final RecommendationDTO item) {
        final List<String> serials = this.allowedSerials;
        return serials != null && !serials.contains(item.getObjectId());
    }

    public List<RecommendationDTO> filter(List<RecommendationDTO> items) {
        final List<RecommendationDTO> onNow = new ArrayList<>();
        final long now = calendar.getTimeInMillis();
        for (final RecommendationDTO item : items) {
            if (isNotOnNow(item, now)) {
                continue;
            }
            onNow.add(item);
        }
        hasOnNow = onNow.size() > 0;
        // If nothing is on now, the full list is kept even when showOnNow is set.
        if (onNow.size() != 0 && showOnNow) {
            items = onNow;
        }
        if (allowedSerials != null) {
            final List<RecommendationDTO> allowed = new ArrayList<>();
            for (final RecommendationDTO item : items) {
                if (isNotAllowed(item)) {
                    continue;
                }
                allowed.add(item);
            }
            items = allowed;
        }
        if (accessFilterEnabled) {
            final List<RecommendationDTO> accessible = new ArrayList<>();
            for (final RecommendationDTO item : items) {
                if (isRestricted(item)) {
                    continue;
                }
                accessible.add(item);
            }
            items = accessible;
        }
        // When no pass applies, this is the same list that was passed in.
        return items;
    }

    public boolean hasOnNow() {
        return hasOnNow;
    }
}
