/*
 * Builds a filter screen as one scrolling list by appending header views, control views and two
 * cursor adapters to a MergeAdapter. Each control changes one shared ScheduleFilterState, and
 * notifyFiltersChanged posts that same object on the event bus; a state arriving through
 * onNewScheduleFilters replaces it and rebuilds the list. Which sections appear depends on
 * configuration flags, on the advanced toggle, and on selectedId, which records the category being
 * browsed. Two loaders fill the adapters: id 0 feeds the category adapter and id 1 feeds the event
 * adapter. startLoader hides the list behind a progress view until onLoadFinished shows it again.
 */
package com.selbero.azimov.fragments;

import app.config.LocalizedStrings;
import com.commonsware.cwac.merge.MergeAdapter;
import androidx.loader.content.Loader;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.adapter.CategoryFilterAdapter;
import com.selbero.azimov.adapter.EventFilterAdapter;
import com.selbero.azimov.content.CategoryItem;
import com.selbero.azimov.content.EventsProvider;
import com.selbero.azimov.content.PriceOptions;
import com.selbero.azimov.content.ProximityOptions;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.TimeFilterPrefs;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.filter.ScheduleFilterState;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.view.AzimovListView;
import com.selbero.azimov.view.AzimovSwitch;
import com.selbero.azimov.view.RangeSlider;
import com.selbero.azimov.view.TabSwitcher;
import com.selbero.azimov.Plurals;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.CryptoUtils;
import com.selbero.azimov.util.DateUtils;
import com.selbero.azimov.util.DistanceFormatter;
import com.selbero.azimov.util.Logger;

import androidx.loader.app.LoaderManager;

import app.config.AppConfig;
import com.selbero.azimov.api.ApiType;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class ScheduleFilterFragment extends BaseCursorFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private EventFilterAdapter eventAdapter;
    private CategoryFilterAdapter categoryAdapter;
    private ScheduleFilterState filterState;

    /**
     * -1 means the top level. Any other value is the category whose children are listed. While it
     * is set, loadContent builds only the event section, and the back button walks up through
     * parent ids.
     */
    private long selectedId = -1;
    /**
     * Flipped by the advanced toggle row. When the category section is enabled, the time, friends,
     * price and event sections are built only while this is true.
     */
    private boolean advancedExpanded;
    /**
     * Cleared on ACTION_DOWN and set by onRangeChanged. ACTION_UP checks it, so a tap that leaves
     * the range unchanged posts nothing.
     */
    private boolean rangeTouched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.filters, container, false);
    }

    @Subscribe
    public void onNewScheduleFilters(ScheduleFilterState event) {
        // The whole list is rebuilt from the received state, so every adapter and control is bound
        // to this new instance.
        filterState = event;
        loadContent();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view starts from a default state. A category passed in the navigation arguments
        // is preselected only when it parses as a number: "42" preselects 42, while a non-numeric
        // value yields null and preselects nothing.
        filterState = new ScheduleFilterState();

        Nav navigation = getNavigationArgs();
        if (navigation != null) {
            Long categoryId = CryptoUtils.parseLong(navigation.getCategory(), (Long) null);
            if (categoryId != null) {
                filterState.preselectCategory(Long.parseLong(navigation.getCategory()));
            }
        }
    }

    @Override
    protected void loadContent() {
        // Each call builds a fresh adapter from scratch, appending sections in this order:
        // categories and toggle, time, proximity, friends, price, events. It runs on new state, on
        // drill-down, on back, and on the advanced toggle.
        MergeAdapter adapter = new MergeAdapter();

        updateBackButton();
        setListShown(true);

        // While a category is being browsed, only the event section below is built.
        boolean selected = hasSelectedId();

        // add the category selection section
        if (isCategorySectionEnabled() && !selected) {
            addCategorySection(adapter);
            // The toggle appears only if at least one non-category section could be revealed by
            // expanding.
            if (hasActiveFilters(getAppContext())) {
                addAdvancedToggle(adapter);
            }
        }

        // Without a category section the other sections show straight away; with it, they wait for
        // advancedExpanded.
        if (!isCategorySectionEnabled() || advancedExpanded) {
            if (!selected) {
                if (isTimeFilterEnabled()) {
                    addTimeSection(adapter);
                }
                if (isProximityEnabled()) {
                    addProximitySection(adapter);
                }
                if (isFriendsFilterEnabled()) {
                    addFriendsSwitch(adapter);
                }
                if (isPriceFilterEnabled()) {
                    addPriceSection(adapter);
                }
            }

            if (isGeoFilterEnabled(getAppContext())) {
                addEventSection(adapter);
            }
        }

        updateClearButton();

        // Passing an empty set makes the intersection zero, so the count label is hidden whenever
        // the advanced part is collapsed.
        if (!advancedExpanded) {
            updateSelectedCount(Collections.<Long>emptySet());
        }
        setListAdapter(adapter);
    }

    /**
     * Adds a header, then an "all" row when a category is being browsed, then the event adapter.
     * The adapter's rows come from loader 1, which is restarted here with the current selectedId.
     */
    private void addEventSection(MergeAdapter adapter) {
        String title;

        if (!hasSelectedId()) {
            title = LocalizedStrings.getFilterScreenCategories();
        }
        else
        {
            title = CategoryItem.getTitle(selectedId);
        }

        ColorUtils.DetailBuilder builder = ColorUtils.DetailBuilder.create(getActivity(), title);
        builder.setPrefix("schedule_filter_");
        adapter.addView(builder.build());

        // add the "all" option
        final Set<Long> descendantIds = new CategoryItem(selectedId).getDescendantIds(getAppContext());

        // The view stays null at the top level. bindCategoryRow skips null, so row clicks there do
        // not try to update an "all" row.
        View headerView = null;
        if (hasSelectedId()) {
            headerView = LayoutInflater.from(getActivity())
                    .inflate(LayoutIds.row_1or2lines_checkable, null, false);
            headerView.findViewById(ResourceIds.arrow).setVisibility(View.GONE);
            ((ImageView) headerView.findViewById(ResourceIds.checkmark))
                    .setImageDrawable(
                            ThemeResources.getDrawable(
                                    getAppContext(),
                                    DrawableRes.btn_checkmark
                            )
                    );
            ((TextView) headerView.findViewById(ResourceIds.title)).setText(StringResourceIds.all);
            headerView.findViewById(ResourceIds.favorite).setVisibility(View.GONE);
            headerView.findViewById(ResourceIds.thumbnail).setVisibility(View.GONE);

            // Starts checked only if every descendant of the browsed category is already selected
            // in the state.
            bindCategoryRow(headerView, descendantIds);

            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    View checkmarkView = view.findViewById(ResourceIds.checkmark);
                    // Toggling the row adds or removes all descendant ids as one batch. Each child
                    // row is re-checked only when the list is rebuilt.
                    boolean isChecked = !checkmarkView.isSelected();
                    checkmarkView.setSelected(isChecked);
                    checkmarkView.setContentDescription(ScheduleFilterFragment.this.getString(isChecked ? StringResourceIds.filters_is_selected : StringResourceIds.filters_is_not_selected));

                    if (isChecked) {
                        filterState.addCategories(descendantIds);
                    }
                    else
                    {
                        filterState.removeCategories(descendantIds);
                    }

                    notifyFiltersChanged();
                }
            });

            adapter.addView(headerView, true);
        }

        // A final copy is needed for capture by the listener below. It is null at the top level.
        final View finalHeaderView = headerView;
        eventAdapter = new EventFilterAdapter(
                getAppContext(),
                "event",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Object tag = view.getTag();

                        // Only rows tagged with a Long category id react. Any other tag is
                        // ignored.
                        if (tag != null && tag instanceof Long) {
                            long id = (Long) tag;
                            View checkmarkView = view.findViewById(ResourceIds.checkmark);
                            // A visible checkmark marks a selectable row, which toggles its id in
                            // the state. A row without one opens that category instead.
                            if (checkmarkView.getVisibility() == View.VISIBLE) {
                                boolean isChecked = !checkmarkView.isSelected();
                                checkmarkView.setSelected(isChecked);
                                checkmarkView.setContentDescription(getString(isChecked ? StringResourceIds.filters_is_selected : StringResourceIds.filters_is_not_selected));

                                if (isChecked) {
                                    filterState.addEvent(id);
                                } else {
                                    filterState.removeEvent(id);
                                }

                                notifyFiltersChanged();
                                // The "all" row is recomputed after each single change. For
                                // example, with descendants {3,4} both selected it is checked;
                                // deselecting 4 unchecks it.
                                bindCategoryRow(finalHeaderView, descendantIds);
                                updateSelectedCount(descendantIds);
                                updateClearButton();
                            } else {
                                // rows without a checkmark open their child categories
                                selectedId = id;
                                // The rebuild restarts loader 1 with the new selectedId, so the
                                // adapter then lists that category's children.
                                loadContent();
                            }
                        }
                    }
                },
                filterState.getSelectedCategories()
        );

        adapter.addAdapter(eventAdapter);

        View view = getView();
        // The view may not exist yet; then the count colour is left as is. The colour is applied
        // only when the theme supplies one.
        if (view != null) {
            TextView textView = view.findViewById(ResourceIds.selected_categories_count);
            ThemeResources.ColorBuilder colorBuilder = ThemeResources.ColorBuilder.of(getAppContext());
            colorBuilder.withResource(ColorRes.filters_selected_categories_count_textColor);

            Integer color = colorBuilder.getColor();
            if (color != null) {
                textView.setTextColor(color);
            }
        }

        updateSelectedCount(descendantIds);
        // Restarting loader 1 hides the list until the new event cursor arrives.
        reloadEventsLoader();
    }

    private void addTimeSection(MergeAdapter adapter) {
        final Context appContext = Controller.getAppContext();
        AccessibilityManager am = (AccessibilityManager)getActivity().getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean isAccessibilityEnabled = am.isEnabled();
        boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();

        // With touch exploration active, no slider is added. The stored start and end are written
        // back with their own values, and the method returns, so the screen has no time section.
        if (isAccessibilityEnabled && isExploreByTouchEnabled) {
            TimeFilterPrefs.setStart(appContext, TimeFilterPrefs.getStart(appContext));
            TimeFilterPrefs.setEnd(appContext, TimeFilterPrefs.getEnd(appContext));

            return;
        }

        ColorUtils.DetailBuilder builder =
                ColorUtils.DetailBuilder.create(getActivity(), StringResourceIds.eventsfilters_time);
        adapter.addView(builder.build());

        View view = getActivity().getLayoutInflater()
                .inflate(LayoutIds.time_slider_layout, null, false);

        final ViewGroup sliderContainer =
                (ViewGroup) view.findViewById(ResourceIds.sliderContainer);
        final TextView minTextView =
                (TextView) view.findViewById(ResourceIds.timeStart);
        final TextView maxTextView =
                (TextView) view.findViewById(ResourceIds.timeEnd);

        // The slider spans 24 hours from the start of day. With a start hour of 6 the range is
        // 6..29, and 24..29 stand for 00..05 of the next day.
        final int dayStartHour = TimeFilterPrefs.getDayStartHour(getActivity());
        final Integer min = dayStartHour;
        final Integer max = dayStartHour + 23;
        RangeSlider<Integer> rangeSlider = new RangeSlider<Integer>(min, max, getActivity());

        rangeSlider.setContentDescription(appContext.getString(StringResourceIds.eventsfilters_time_description));

        rangeSlider.setNotifyWhileDragging(true);
        // On ACTION_DOWN the parent is asked not to intercept, so the list does not take over the
        // drag. Each event is forwarded to the slider's own handler, and returning true consumes
        // it. On ACTION_UP a change is posted only if the range moved.
        rangeSlider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    rangeTouched = false;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }

                // so that the event is actually handled:
                v.onTouchEvent(event);

                // On up, notify.
                if (action == MotionEvent.ACTION_UP) {
                    if (rangeTouched) {
                        notifyFiltersChanged();
                    }
                }

                return true;
            }
        });

        final boolean use24HourClock = DateUtils.is24HourFormat(getActivity());

        // hours before the start of the day belong to the next day on the slider
        int selectedMin = filterState.getMinHour();
        // For example, with a start hour of 6, a stored min of 2 is placed at 26 so it lies inside
        // the slider range.
        rangeSlider.setSelectedMinValue(selectedMin < dayStartHour ? selectedMin + 24 : selectedMin);
        int selectedMax = filterState.getMaxHour();
        rangeSlider.setSelectedMaxValue(selectedMax < dayStartHour ? selectedMax + 24 : selectedMax);
        rangeSlider.setOnRangeSeekBarChangeListener(
                new RangeSlider.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeChanged(Integer minValue, Integer maxValue, boolean dragging) {
                // List scrolling is off while a thumb is dragged and back on at the final
                // non-dragging callback, so vertical drags do not scroll the list.
                ListView listView = getListView();
                if (listView instanceof AzimovListView) {
                    if (dragging) {
                        ((AzimovListView) listView).setScrollEnabled(false);
                    }
                    else
                    {
                        ((AzimovListView) listView).setScrollEnabled(true);
                    }
                }

                // Slider values are stored as they are, so hours after midnight arrive as 24 or
                // more, for example 26 for 02:00 when the day starts at 6.
                filterState.setMaxHour(maxValue);
                filterState.setMinHour(minValue);
                updateTimeLabels(minValue, maxValue, use24HourClock, minTextView, maxTextView);
                rangeTouched = true;
            }
        });

        // The stored, unshifted hours are passed here. updateTimeLabels folds values of 24 or more
        // itself, so both forms give the same text.
        updateTimeLabels(selectedMin, selectedMax, use24HourClock, minTextView, maxTextView);

        sliderContainer.addView(rangeSlider);
        adapter.addView(view, true);
        // A divider closes the section, the same as in the proximity, price and friends sections.
        adapter.addView(ColorUtils.createDivider(getActivity(), 5));
    }

    private void updateTimeLabels(int min, int max, boolean use24HourClock, TextView minTextView, TextView maxTextView) {
        // Folds slider values back into 0..23, for example 26 to 2 and 29 to 5.
        if (min >= 24) {
            min = min % 24;
        }

        if (max >= 24) {
            max = max % 24;
        }

        final int dayStartHour = DateUtils.getDayStartHour();
        // The end of day is the hour before the start, wrapping at zero: a start of 6 gives 5, and
        // a start of 0 gives 23.
        final int dayEndHour = (dayStartHour > 0) ? dayStartHour - 1 : 23;

        String minText;
        String maxText;

        // The full range shows only the "all day" text in the max label and blanks the min label.
        // Otherwise each end shows its edge text or a clock time: min 14 gives "14:00" or "02:00
        // PM", and max 14 gives "14:59" or "02:59 PM".
        if (min == dayStartHour && max == dayEndHour) {
            maxText = Controller.getAppContext().getString(StringResourceIds.all_day);
            minText = "";
        } else {
            if (min == dayStartHour) {
                minText = Controller.getAppContext().getString(StringResourceIds.early_morning);
            } else {
                minText = formatHour(min, ":00", use24HourClock);
            }

            if (max == dayEndHour) {
                maxText = Controller.getAppContext().getString(StringResourceIds.end_of_day);
            }
            else
            {
                maxText = formatHour(max, ":59", use24HourClock);
            }
        }

        // The previous texts are captured so the vibration fires only when a label actually
        // changes. With notifications sent while dragging, repeated callbacks at the same hour
        // stay silent.
        String oldMin = minTextView.getText().toString();
        String oldMax = maxTextView.getText().toString();

        minTextView.setText(minText);
        maxTextView.setText(maxText);

        if (AppConfig.isHapticFeedbackEnabled() && (!TextUtils.equals(oldMin, minText) || !TextUtils.equals(oldMax, maxText))) {
            // trigger a vibration
            ((Vibrator)getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(40);
        }
    }

    /**
     * Adds the top-level filter list, whose cursor comes from loader 0. A click stores the tapped
     * filter, marks it in the adapter, and posts the change.
     */
    private void addCategorySection(MergeAdapter adapter) {
        ColorUtils.DetailBuilder builder = ColorUtils.DetailBuilder.create(
                getActivity(),
                LocalizedStrings.getFilterScreenFilter()
        );
        adapter.addView(builder.build());
        categoryAdapter = new CategoryFilterAdapter(
                getAppContext(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rows must carry an Integer tag holding the top filter.
                        Integer topFilter = (Integer) view.getTag();
                        ScheduleFilterFragment.this.filterState.setTopFilter(topFilter, true);
                        categoryAdapter.select(topFilter);
                        categoryAdapter.notifyDataSetChanged();
                        // Loader 1 is created with the top filters, so the event rows are reloaded
                        // only when the event section is on screen.
                        if (isGeoFilterEnabled(getAppContext()) && advancedExpanded) {
                            reloadEventsLoader();
                        }
                        notifyFiltersChanged();
                    }
                },
                filterState.getTopFilters()
        );
        adapter.addAdapter(categoryAdapter);

        startLoader(0);
    }

    protected void addProximitySection(MergeAdapter adapter) {
        ColorUtils.DetailBuilder builder = ColorUtils.DetailBuilder.create(
                getAppContext(),
                StringResourceIds.eventsfilters_proximity
        );
        adapter.addView(builder.build());

        // One tab per ProximityOptions value, where -1 is labelled "all". The initially selected
        // tab is the one equal to the stored proximity, and the listener stores the position
        // reported by TabSwitcher.
        TabSwitcher view = new TabSwitcher(getActivity());
        view.setOnTabSelectedListener(
                new TabSwitcher.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(View view, int position) {
                        filterState.setProximity(position);
                        notifyFiltersChanged();
                    }
                }
        );

        for (Integer range : ProximityOptions.getValues()) {
            String label;

            if (range == -1) {
                label = getActivity().getString(StringResourceIds.all);
            }
            else
            {
                if (DistanceFormatter.usesMetric()) {
                    label = getActivity()
                            .getResources()
                            .getQuantityString(Plurals.x_mi, range, range);
                }
                else
                {
                    label = getActivity().getString(StringResourceIds.x_km, range);
                }
            }

            view.addTab(range, label, range == filterState.getProximity());
        }

        adapter.addView(view, true);
        adapter.addView(ColorUtils.createDivider(getActivity(), 5));
    }

    protected void addPriceSection(MergeAdapter adapter) {
        ColorUtils.DetailBuilder builder = ColorUtils.DetailBuilder.create(
                getAppContext(),
                StringResourceIds.eventsfilters_price
        );
        adapter.addView(builder.build(), true);
        TabSwitcher tabSwitch = new TabSwitcher(getActivity());
        tabSwitch.setOnTabSelectedListener(
                new TabSwitcher.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(View view, int position) {
                        filterState.setPrice(position);
                        notifyFiltersChanged();
                    }
                }
        );

        // One tab per price level, labelled by PriceOptions.formatPrice. The initially checked tab
        // comes from PriceOptions.getSelectedLevel rather than from filterState.
        for (Integer price : PriceOptions.getValues()) {
            String label = PriceOptions.formatPrice(getAppContext(), price);
            tabSwitch.addTab(
                    price,
                    label,
                    price == PriceOptions.getSelectedLevel(getAppContext())
            );
        }

        adapter.addView(tabSwitch, true);
        adapter.addView(ColorUtils.createDivider(getActivity(), 5));
    }

    protected void addFriendsSwitch(final MergeAdapter adapter) {
        ColorUtils.DetailBuilder builder = ColorUtils.DetailBuilder.create(
                getActivity(),
                ThemeResources.getString("eventsfilters_friends")
        );
        adapter.addView(builder.build());

        Switch view = new AzimovSwitch(getActivity());
        view.setText(ThemeResources.getString("eventsfilters_friends_descr"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        int padding = AppUtils.dipToPx(10);
        view.setPadding(padding, padding, padding, padding);
        // The listener below calls toggleFriends and ignores isChecked. Switch and state therefore
        // stay in step because the switch is initialised from the same state here.
        view.setChecked(filterState.isFriendsOnly());

        view.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                filterState.toggleFriends();
                notifyFiltersChanged();
            }
        });

        adapter.addView(view, true);
        adapter.addView(ColorUtils.createDivider(getActivity(), 5));
    }

    /**
     * Sets the row's checkmark and its spoken description from whether every id in the set is
     * selected. A null view, as at the top level, does nothing.
     */
    private void bindCategoryRow(final View view, final Set<Long> set) {
        if (view != null) {
            Boolean allSelected = filterState.isAllSelected(set);

            View checkmark = view.findViewById(ResourceIds.checkmark);
            checkmark.setSelected(allSelected);
            checkmark.setContentDescription(getString(allSelected ? StringResourceIds.filters_is_selected : StringResourceIds.filters_is_not_selected));
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loader, Bundle args) {
        Context context = getAppContext();

        switch (loader) {
            case 0:
                return EventsProvider.createLoader(
                        context,
                        true
                );

            case 1:
                return CategoryItem.createLoader(
                        getAppContext(),
                        filterState.getTopFilters(),
                        selectedId
                );

            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Loader 0 is started only by addCategorySection and loader 1 only by addEventSection,
        // each after creating its adapter, so the adapter for each id exists here.
        switch (loader.getId()) {
            case 0:
                categoryAdapter.swapCursor(data);

                break;

            case 1:
                eventAdapter.swapCursor(data);

                break;
        }

        // Reverses the hiding done in startLoader once either cursor arrives.
        setListShown(true);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The null checks cover a reset for a loader whose section was not built in the current
        // list.
        switch (loader.getId()) {
            case 0:
                if (categoryAdapter != null) {
                    categoryAdapter.swapCursor(null);
                }

                break;

            case 1:
                if (eventAdapter != null) {
                    eventAdapter.swapCursor(null);
                }

                break;
        }
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    protected void navigate() {
    }

    @Override
    public void setListShown(boolean visible) {
        View root = getView();
        if (root == null) {
            return;
        }

        View empty = root.findViewById(ResourceIds.empty_progress);
        View list = root.findViewById(android.R.id.list);

        if (empty != null && list != null) {
            if (!visible) {
                list.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
            }
            else
            {
                empty.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        }
    }

    private void reloadEventsLoader() {
        // Loader 1 supplies the rows of the event adapter.
        startLoader(1);
    }

    /**
     * Shows how many of the given child ids are selected, and only while a category is being
     * browsed. For example, selected {3,7,9} and children {3,4,9} give 2; a count of 0 hides the
     * label.
     */
    private void updateSelectedCount(Set<Long> childIds) {
        View root = getView();
        if (root == null) {
            return;
        }

        TextView view = (TextView) root.findViewById(ResourceIds.selected_categories_count);
        if (hasSelectedId()) {
            int count = AppUtils.intersect(filterState.getSelectedCategories(), childIds).size();

            if (count > 0) {
                view.setVisibility(View.VISIBLE);
                view.setText(getString(StringResourceIds.filters_category_x_selected, count));
            }
            else
            {
                view.setVisibility(View.GONE);
            }
        }
        else
        {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the row that expands or collapses the non-category sections. Its text and arrow reflect
     * the current state, and a click flips advancedExpanded and rebuilds the list.
     */
    private void addAdvancedToggle(MergeAdapter adapter) {
        View view = View.inflate(getAppContext(), LayoutIds.advanced_filters, null);
        TextView title = (TextView) view.findViewById(ResourceIds.advanced_filters_title);
        ImageView arrow = (ImageView) view.findViewById(ResourceIds.advanced_filters_arrow);

        if (advancedExpanded) {
            title.setText(getString(StringResourceIds.filters_advanced_show_less));
            arrow.setImageResource(DrawableRes.showall_uparrow);
        }
        else
        {
            title.setText(getString(StringResourceIds.filters_advanced_show_more));
            arrow.setImageResource(DrawableRes.showall_downarrow);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                advancedExpanded = !advancedExpanded;
                loadContent();
            }
        });

        adapter.addView(view, true);
    }

    private static boolean hasActiveFilters(Context context) {
        // True when any non-category section is switched on. Proximity never contributes, because
        // isProximityEnabled returns false.
        return isPriceFilterEnabled()
                || isProximityEnabled()
                || isTimeFilterEnabled()
                || isGeoFilterEnabled(context)
                || isFriendsFilterEnabled();
    }

    public static boolean isFilterSectionVisible(Context context) {
        // True when the screen would show at least one section: the category list or any other
        // filter.
        return isCategorySectionEnabled() || hasActiveFilters(context);
    }

    private static Boolean isTimeFilterEnabled() {
        return AppConfig.isFilterScreenFilterTimeSlider();
    }

    private static Boolean isGeoFilterEnabled(Context context) {
        // Requires the configuration flag and a location that CategoryItem does not report as
        // blocked.
        return AppConfig.isEventFilterEnabled() && !CategoryItem.isLocationBlocked(context);
    }

    private static Boolean isProximityEnabled() {
        return false;
    }

    private static Boolean isCategorySectionEnabled() {
        // Requires the configuration flag and a non-empty event list.
        return AppConfig.isFilterScreenFilterCategories() && !EventsProvider.isEmptyEventList();
    }

    private static Boolean isPriceFilterEnabled() {
        return AppConfig.isFilterScreenFilterPrice();
    }

    private static Boolean isFriendsFilterEnabled() {
        // Requires both the configuration flag and the friend_share API being enabled.
        return AppConfig.isFilterScreenFriends() && ApiType.friend_share.isEnabled();
    }

    /**
     * Shows a back button only while a category is being browsed. A click moves up one level and
     * rebuilds.
     */
    private void updateBackButton() {
        View view = getView();
        if (view == null) {
            return;
        }

        View backButton = view.findViewById(ResourceIds.back);
        if (hasSelectedId()) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long parentId = CategoryItem.getParentId(selectedId);

                    // A parent id of 0 means the top level. For example, browsing 12 with parent 0
                    // returns to -1, while parent 5 moves to 5.
                    if (parentId == 0) {
                        selectedId = -1;
                    } else {
                        selectedId = parentId;
                    }

                    loadContent();
                }
            });
        } else {
            backButton.setVisibility(View.GONE);
        }
    }

    private void updateClearButton() {
        View view = getView();

        if (view != null) {
            View button = view.findViewById(ResourceIds.clear_btn);

            // The clear button is hidden when the state is already default and while a category is
            // being browsed.
            if (filterState.isDefault() || hasSelectedId()) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ScheduleFilterFragment.this.clearFilters();
                    }
                });
            }
        }
    }

    private boolean hasSelectedId() {
        return selectedId != -1;
    }

    /**
     * Every control change passes through here: the clear button is refreshed, then the same state
     * instance is posted on the bus.
     */
    private void notifyFiltersChanged() {
        updateClearButton();
        EventBus.post(filterState);
    }

    private void clearFilters() {
        // Only the state is reset and posted; the list is not rebuilt here.
        filterState.clear();
        notifyFiltersChanged();
    }

    private void startLoader(int loaderId) {
        // The list is hidden first, and restartLoader drops the old loader, so the new one is
        // created with the current filterState and selectedId.
        setListShown(false);
        getLoaderManager().restartLoader(loaderId, null, this);
    }

    /**
     * Turns an hour of 0..23 into text by parsing it with pattern "H" and reformatting it. For
     * example, 9 with ":00" on a 12-hour clock gives "09:00 AM", and 21 with ":59" on a 24-hour
     * clock gives "21:59". If parsing fails, the error is logged and the raw form is returned,
     * such as "9:00". Locale.US fixes the AM/PM markers.
     */
    private static String formatHour(int hour, String pattern, boolean use24HourClock) {
        try {
            SimpleDateFormat parseFormat = new SimpleDateFormat("H", Locale.US);
            Date date = parseFormat.parse(Integer.toString(hour));
            SimpleDateFormat format;
            if (use24HourClock) {
                format = new SimpleDateFormat("HH" + pattern, Locale.US);
            }
            else
            {
                format = new SimpleDateFormat("hh" + pattern + " a", Locale.US);
            }

            String formatted = format.format(date);
            if (formatted != null) {
                return formatted;
            }
        } catch (ParseException e) {
            Logger.d("ScheduleFilter_F", "formatHour", e);
        }
        return hour + pattern;
    }
}
