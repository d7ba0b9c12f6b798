package app.events.domain;

import app.theme.MultiEventStrings;
import app.events.core.domain.sort.StartTimeComparator;
import app.events.list.sort.TitleComparator;
import com.pritelor.multievent.data.EventDto;
import com.selbero.azimov.util.AppUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import k.a.h0.b;
import k.a.h_2;
import k.a.l_2;

import p.c.a.g_2;
import p.c.a.r_2;
import p.c.a.u;

/**
 * Groups events into sections by date or by the first letter of the title.
 */
public class EventGrouper implements EventPipelineFactory {
    /**
     * Supplies "now" in a given time zone, so that each event is compared against the current date
     * in its own zone.
     */
    public interface ZoneProvider {
        u toZonedDateTime(r_2 timeZone);
    }

    private final MultiEventStrings source;
    private final ZoneProvider zoneProvider;

    public EventGrouper(MultiEventStrings source, ZoneProvider zoneProvider) {
        this.source = source;
        this.zoneProvider = zoneProvider;
    }

    private l_2<EventDto, b<EventGroup, EventDto>> groupByLetter() {
        return events -> events
                .m()
                .f()
                .b((k.a.i0.h_2<List<EventDto>, p.b.a<b<EventGroup, EventDto>>>) (k.a.i0.h_2<List<EventDto>, p.b.a<b<EventGroup, EventDto>>>)
                        list -> h_2.a(buildLetterSections(list)));
    }

    /**
     * Sorts by title in place, then buckets by the first character; the LinkedHashMap keeps the
     * buckets in the order first seen, and so in title order.
     */
    private List<h_2<b<EventGroup, EventDto>>> buildLetterSections(List<EventDto> list) {
        List<h_2<b<EventGroup, EventDto>>> sections = new LinkedList<>();
        Map<String, LinkedList<EventDto>> byLetter = new LinkedHashMap<>();

        TitleComparator titleComparator = new TitleComparator();
        Collections.sort(list, (left, right) -> titleComparator.compare(
                left.getTitle(),
                right.getTitle()
        ));

        for (EventDto event : list) {
            String title = event.getTitle();
            // Events without title text appear in no section.
            if (!AppUtils.hasText(title)) {
                continue;
            }
            char first = title.charAt(0);
            // Letters are upper-cased, so "apple" and "Apple" share the "A" section; every other
            // first character goes under "#".
            String key = Character.isAlphabetic(first)
                    ? String.valueOf(first).toUpperCase()
                    : "#";
            if (!byLetter.containsKey(key)) {
                byLetter.put(key, new LinkedList<>());
            }
            byLetter.get(key).addLast(event);
        }

        // Each bucket becomes one stream whose items are tagged with a group by letterKey.
        for (String key : byLetter.keySet()) {
            sections.add(h_2
                    .b(byLetter.get(key))
                    .e(letterKey()));
        }

        return sections;
    }

    /**
     * Tags every event with a null group, so the output carries no sections.
     */
    private l_2<EventDto, b<EventGroup, EventDto>> noGrouping() {
        return events -> events
                .e(event -> null);
    }

    @Override
    public l_2<EventDto, b<EventGroup, EventDto>> createPipeline(SortOption sortOption) {
        // Type 0 groups by date, type 2 groups by letter, and any other type gets no grouping.
        switch (sortOption.getType()) {
            case 0:
                return groupByDate();
            case 2:
                return groupByLetter();
            default:
                return noGrouping();
        }
    }

    /**
     * Repeats the section rule for tagging; it uses isLetter where the bucketing uses
     * isAlphabetic, so the two can differ for some characters.
     */
    private k.a.i0.h_2<EventDto, EventGroup> letterKey() {
        final EventGroup hashGroup = new EventGroup("#");
        return event -> {
            String title = event.getTitle();
            if (!AppUtils.hasText(title)) {
                return null;
            }
            char first = title.charAt(0);
            return Character.isLetter(first)
                    ? new EventGroup(String.valueOf(first).toUpperCase())
                    : hashGroup;
        };
    }

    /**
     * Collects the whole stream into a list, then emits featured, today, future and past sections
     * in that fixed order.
     */
    private l_2<EventDto, b<EventGroup, EventDto>> groupByDate() {
        return events -> events
                .m()
                .f()
                .b((k.a.i0.h_2<List<EventDto>, p.b.a<b<EventGroup, EventDto>>>) list -> {
                    EventGroup featuredGroup = new EventGroup(source.getSectionFeatured());
                    EventGroup todayGroup = new EventGroup(source.getSectionCurrent());
                    EventGroup futureGroup = new EventGroup(source.getSectionUpcoming());
                    EventGroup pastGroup = new EventGroup(source.getSectionPast());

                    List<EventDto> featured = new LinkedList<>();
                    List<EventDto> today = new LinkedList<>();
                    List<EventDto> future = new LinkedList<>();
                    List<EventDto> past = new LinkedList<>();

                    for (EventDto element : list) {
                        // Featured events go only to the featured section, whatever their dates.
                        if (element.isFeatured()) {
                            featured.add(element);
                        } else {
                            g_2 todayDate = zoneProvider.toZonedDateTime(element.getTimeZone()).f();
                            g_2 startDate = element.getStartDateTime().f();
                            g_2 endDate = element.getEndDateTime().f();

                            // Dates are compared as days: an event that ended before today is
                            // past, one that starts after today is future, and one spanning today
                            // is current.
                            if (endDate.compareTo(todayDate) < 0) {
                                past.add(element);
                            } else if (startDate.compareTo(todayDate) > 0) {
                                future.add(element);
                            } else {
                                today.add(element);
                            }
                        }
                    }

                    // Only past is re-sorted, newest start first, by swapping the arguments; the
                    // other sections keep their input order.
                    StartTimeComparator startComparator = new StartTimeComparator();
                    Collections.sort(past, (left, right) -> startComparator.compare(
                            right.getStartDateTime(),
                            left.getStartDateTime()
                    ));

                    return h_2.a(
                            h_2.b(featured).e(new AllDayGroupMapper(featuredGroup)),
                            h_2.b(today).e(new TodayGroupMapper(todayGroup)),
                            h_2.b(future).e(new FutureGroupMapper(futureGroup)),
                            h_2.b(past).e(new PastGroupMapper(pastGroup))
                    );
                });
    }
}
