/*
 * Turns a stream of events into GroupedFlowable sections chosen by the SortOption type: type 0
 * splits into featured, today, upcoming and past sections, type 2 into sections by initial
 * character with '#' for non-alphabetic ones, and any other type leaves events under one
 * null-keyed group. The date and letter paths first collect the whole stream with toList, so no
 * section appears until the source completes. They then concatenate one Flowable per section,
 * which fixes the section order. Section titles come from MultiEventStrings, and ZoneProvider
 * supplies the current moment in each event's time zone.
 */
package app.events.domain;

import app.theme.MultiEventStrings;
import app.events.core.domain.sort.StartTimeComparator;
import app.events.list.sort.TitleComparator;
import com.pritelor.multievent.data.EventDTO;
import android.text.TextUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.flowables.GroupedFlowable;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;
import org.reactivestreams.Publisher;

import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;

/**
 * Groups events into sections by date or by the first letter of the title.
 */
public class EventGrouper implements EventPipelineFactory {
    /**
     * groupByDate takes the local date of the returned moment as "today" for the event whose zone
     * is passed.
     */
    public interface ZoneProvider {
        ZonedDateTime toZonedDateTime(ZoneId timeZone);
    }

    private final MultiEventStrings source;
    private final ZoneProvider zoneProvider;

    public EventGrouper(MultiEventStrings source, ZoneProvider zoneProvider) {
        this.source = source;
        this.zoneProvider = zoneProvider;
    }

    private FlowableTransformer<EventDTO, GroupedFlowable<EventGroup, EventDTO>> groupByLetter() {
        return events -> events
                .toList()
                .toFlowable()
                .flatMap((Function<List<EventDTO>, Publisher<GroupedFlowable<EventGroup, EventDTO>>>)
                        list -> Flowable.concat(buildLetterSections(list)));
    }

    /**
     * Sorts the list in place by title ignoring case, buckets events by the uppercased first
     * character, and returns one groupBy Flowable per bucket in first-seen order.
     */
    private List<Flowable<GroupedFlowable<EventGroup, EventDTO>>> buildLetterSections(List<EventDTO> list) {
        List<Flowable<GroupedFlowable<EventGroup, EventDTO>>> sections = new LinkedList<>();
        Map<String, LinkedList<EventDTO>> byLetter = new LinkedHashMap<>();

        TitleComparator titleComparator = new TitleComparator();
        // Sorting first makes the LinkedHashMap insertion order alphabetical; e.g. "zoo", "Apple",
        // "9 lives" sort to "9 lives", "Apple", "zoo", giving sections "#", "A", "Z".
        Collections.sort(list, (left, right) -> titleComparator.compare(
                left.getTitle(),
                right.getTitle()
        ));

        for (EventDTO event : list) {
            String title = event.getTitle();
            // Events with a null or empty title are dropped and appear in no section.
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            char first = title.charAt(0);
            // e.g. "apple" gives key "A", "9 lives" gives "#".
            String key = Character.isAlphabetic(first)
                    ? String.valueOf(first).toUpperCase()
                    : "#";
            if (!byLetter.containsKey(key)) {
                byLetter.put(key, new LinkedList<>());
            }
            byLetter.get(key).addLast(event);
        }

        for (String key : byLetter.keySet()) {
            // Within one bucket letterKey normally returns equal EventGroups, so each Flowable
            // emits a single GroupedFlowable.
            sections.add(Flowable
                    .fromIterable(byLetter.get(key))
                    .groupBy(letterKey()));
        }

        return sections;
    }

    /**
     * Unlike the date and letter paths, this streams events through without waiting for the source
     * to complete.
     */
    private FlowableTransformer<EventDTO, GroupedFlowable<EventGroup, EventDTO>> noGrouping() {
        return events -> events
                .groupBy(event -> null);
    }

    @Override
    public FlowableTransformer<EventDTO, GroupedFlowable<EventGroup, EventDTO>> createPipeline(SortOption sortOption) {
        // 0 selects date sections and 2 letter sections; types 1 and 3 (distance and access date
        // in SortComparatorFactory) get no sections.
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
     * The "#" group is created once per call and shared by every non-letter title; empty titles
     * map to null but are already filtered out upstream.
     */
    private Function<EventDTO, EventGroup> letterKey() {
        final EventGroup hashGroup = new EventGroup("#");
        return event -> {
            String title = event.getTitle();
            if (TextUtils.isEmpty(title)) {
                return null;
            }
            char first = title.charAt(0);
            return Character.isLetter(first)
                    ? new EventGroup(String.valueOf(first).toUpperCase())
                    : hashGroup;
        };
    }

    /**
     * Emits the sections in the fixed order featured, today, upcoming, past; a list that ends up
     * empty emits no group at all.
     */
    private FlowableTransformer<EventDTO, GroupedFlowable<EventGroup, EventDTO>> groupByDate() {
        return events -> events
                .toList()
                .toFlowable()
                .flatMap((Function<List<EventDTO>, Publisher<GroupedFlowable<EventGroup, EventDTO>>>) list -> {
                    // New groups are built on each emission, titled from the localized section
                    // strings.
                    EventGroup featuredGroup = new EventGroup(source.getSectionFeatured());
                    EventGroup todayGroup = new EventGroup(source.getSectionCurrent());
                    EventGroup futureGroup = new EventGroup(source.getSectionUpcoming());
                    EventGroup pastGroup = new EventGroup(source.getSectionPast());

                    List<EventDTO> featured = new LinkedList<>();
                    List<EventDTO> today = new LinkedList<>();
                    List<EventDTO> future = new LinkedList<>();
                    List<EventDTO> past = new LinkedList<>();

                    for (EventDTO element : list) {
                        // Featured is checked before any date, so a featured event that has ended
                        // still appears only under featured.
                        if (element.isFeatured()) {
                            featured.add(element);
                        } else {
                            // "Today" is taken in the event's own zone, so two events in different
                            // zones can see different dates at the same instant.
                            LocalDate todayDate = zoneProvider.toZonedDateTime(element.getTimeZone()).toLocalDate();
                            LocalDate startDate = element.getStartDateTime().toLocalDate();
                            LocalDate endDate = element.getEndDateTime().toLocalDate();

                            // Example with today as day 10: ending day 9 goes to past, starting
                            // day 11 to future, and starting day 9 but ending day 10 to today.
                            if (endDate.compareTo(todayDate) < 0) {
                                past.add(element);
                            } else if (startDate.compareTo(todayDate) > 0) {
                                future.add(element);
                            } else {
                                today.add(element);
                            }
                        }
                    }

                    StartTimeComparator startComparator = new StartTimeComparator();
                    // Arguments are swapped so past events run from the latest start to the
                    // earliest; the other lists keep their source order.
                    Collections.sort(past, (left, right) -> startComparator.compare(
                            right.getStartDateTime(),
                            left.getStartDateTime()
                    ));

                    // concat subscribes to each source only after the previous one completes,
                    // which keeps the sections in argument order.
                    return Flowable.concat(
                            Flowable.fromIterable(featured).groupBy(new AllDayGroupMapper(featuredGroup)),
                            Flowable.fromIterable(today).groupBy(new TodayGroupMapper(todayGroup)),
                            Flowable.fromIterable(future).groupBy(new FutureGroupMapper(futureGroup)),
                            Flowable.fromIterable(past).groupBy(new PastGroupMapper(pastGroup))
                    );
                });
    }
}
