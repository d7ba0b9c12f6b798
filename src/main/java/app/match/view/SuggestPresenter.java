/*
 * Presents filtered recommendations in a list, with an empty view for loading, errors and no
 * results. The constructor builds a mapper, a section builder, a row factory and a hide controller
 * around an object-type list taken from navigation. refresh fetches recommendations on an io
 * thread, then maps and sections them and hands the rows to the adapter on the main thread. When
 * nothing usable comes back, buildVisibilityFilter picks an empty state whose button fits the
 * attendee login and sync status. getView must run before refresh, because fetching and showState
 * use the empty view and the widgets that getView creates.
 */
package app.match.view;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.recommendations.data.IdResources;
import app.recommendations.domain.FilteredRequest;
import app.recommendations.domain.ObjectTypeDTO;
import app.recommendations.domain.RecommendationDTO;
import app.recommendations.domain.Filter;
import recommendations.screen.RecommendationsSemantics;
import recommendations.screen.RecommendationsScreenComponent;
import recommendations.model.MatchMapper;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.callbacks.LifecycleUtils;
import com.selbero.azimov.content.BarItem;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.services.AttendeePermissions;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.BottomBarView;
import com.selbero.azimov.view.emptyview.EmptyView;

import com.squareup.otto.Subscribe;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>SuggestPresenter</h1>
 * <p/>
 * The suggest presenter for seeing view model
 * results.
 * <p/>
 */
public class SuggestPresenter implements SuggestView {

    private final RecommendationsScreenComponent component;
    protected List<String> selectedIds;
    /**
     * Null when the navigation source is empty, so every later request and header receives null
     * rather than an empty string.
     */
    protected final String sourceId;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * One-shot listener told whether the next fetch succeeded; it is cleared after each report.
     */
    protected Listener pendingCallback = null;
    private final RecommendationsSemantics settings;
    protected ImageView picture;
    protected TextView titleView;
    protected Button actionButton;
    protected TextView subtitleView;
    protected List<ObjectTypeDTO> items = new ArrayList<>();
    private final FragmentHost host;
    protected final Nav nav;
    /**
     * Last grid decision; fetchItems compares a fresh one against it so the layout is updated only
     * on a change.
     */
    private boolean useGrid;
    private BottomBarView bottomBar;
    private final MatchMapper recommendFilter;
    private final MatchSectionBuilder sorter;
    private final HideMatchesController hideController;
    private final MatchRowAdapter listAdapter;
    private MatchViewFactory layoutHelper;
    protected EmptyView emptyView;
    /**
     * Never assigned in this class; every use is null-checked.
     */
    protected View contentView;

    public SuggestPresenter(
            final RecommendationsScreenComponent component,
            final FragmentHost host
    ) {
        this.component = component;
        this.settings = component.getSemantics();
        this.host = host;

        nav = host.getNav();

        final String intentSource = nav.getSource();
        if (TextUtils.isEmpty(intentSource)) {
            sourceId = null;
        } else {
            sourceId = intentSource;
        }

        // Must run before the mapper, sorter and row builder are created, since each of them
        // receives the items list.
        initItems();

        selectedIds = nav.getDetailDisplayTypes();
        final FragmentActivity activity = this.host.getActivity();

        // Grid layout is chosen for a tablet that is not in master mode, judged by the host's
        // current mode.
        this.useGrid = AppUtils.isTabletNotMaster(activity, this.host.getMode());
        this.recommendFilter = new MatchMapper(component.getAppComponent().getSettings(), items);
        this.sorter = createSorter(recommendFilter, items, selectedIds, useGrid);

        final MatchViewBuilder rowsController = this.createAdapter(activity, nav, sourceId, items);
        this.layoutHelper = this.createLayoutState(rowsController, useGrid);

        hideController = new HideMatchesController(component, recommendFilter, sourceId, activity);
        listAdapter = new MatchRowAdapter(hideController.getOnMatchViewLongPress(), hideController.getOnMatchClickListener(), hideController.getOnMatchRatingClickListener(), layoutHelper);
        // Refetches on the main thread whenever the hide controller reports deleted matches; the
        // subscription lasts until onDestroy clears the disposables.
        disposables.add(hideController.getOnMatchesDeleted().observeOn(AndroidSchedulers.mainThread()).subscribe(deleted -> refresh()));
    }

    private void showItems(final List<RecommendationDTO> items) {
        // Mapping to view models and building sections run off the main thread; only the finished
        // rows are applied to views.
        this.disposables.add(Observable.just(items)
                .map(recommendFilter::toViewModels)
                .map(sorter::createSections)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rows -> {
                    // An empty section list shows the chosen empty state without calling setItems,
                    // so rows from an earlier fetch stay in the adapter.
                    if (rows.size() > 0) {
                        listAdapter.setItems(rows);
                    } else {
                        showState(buildVisibilityFilter());
                    }
                    if (this.contentView != null) {
                        this.contentView.setVisibility(View.VISIBLE);
                    }
                }, throwable -> {
                    // The error is surfaced only when the adapter holds no rows; when rows are
                    // already shown, they are kept silently.
                    if (listAdapter.getCount() < 1) {
                        ConnectionChecker.showError();
                        showState(buildVisibilityFilter());
                    }
                }));
    }

    private void initItems() {
        items.clear();

        // Only the first object type is used; a null or empty array leaves items empty.
        final String[] objectTypes = nav.getObjTypes();
        if (objectTypes != null && objectTypes.length != 0) {
            final String objectType = objectTypes[0];
            final String param = nav.getParam("sub_type");
            // An empty sub_type parameter becomes null, so ObjectTypeDTO never receives an empty
            // interest group.
            final String interestGroup = TextUtils.isEmpty(param) ? null : param;
            items.add(new ObjectTypeDTO(objectType, interestGroup));
        }
    }


    @Override
    public void onStop() {
        hideController.onStop();
    }

    @Override
    public void onStart() {
        // Registration lets the @Subscribe methods below refresh on attendee sync and profile
        // visibility events.
        EventBus.instance.register(this);
    }

    @Override
    public void onPause() {
        EventBus.instance.unregister(this);
    }

    /**
     * Builds the empty state, with a button action that fits the attendee state.
     *
     * @return the empty state.
     */
    protected DefaultEmptyView buildVisibilityFilter() {
        final AttendeeManager manager = AttendeeManager.getInstance();
        boolean hasAttendees = false;
        // Stops at the first item whose type is "a"; the flag then enables the tags-selection
        // branch below.
        for (final ObjectTypeDTO type : items) {
            if (type.getType().equals("a")) {
                hasAttendees = true;
                break;
            }
        }
        final DefaultEmptyView.Builder builder = new DefaultEmptyView.Builder(this.settings);
        builder.attendeeApi(manager);
        builder.hasAttendees(hasAttendees);
        builder.hasAttendeePermission(
                AttendeePermissions.getInstance().check(AttendeePermissions.PermissionType.attendee_list)
        );
        // Branches are tried in order, so at most one click action is set. Login is offered when
        // attendee data was never downloaded, sync when it needs syncing, and tag selection when
        // type "a" is listed but the local data is missing or empty. With none of these the
        // listener stays null, and showState hides the button.
        if (!manager.hasDownloaded()) {
            builder.onClickListener(v -> {
                final FragmentActivity activity = host.getActivity();
                if (activity != null) {
                    // Shows loading while login runs; EmptyStateListener sets the empty state
                    // again on logout or failure.
                    emptyView.setState(EmptyView.STATE_LOADING);
                    AttendeeManager.getInstance().loginAndAttach(activity, new EmptyStateListener(SuggestPresenter.this));
                }
            });

        } else if (manager.requiresSync()) {
            builder.onClickListener(v -> {
                final FragmentActivity activity = host.getActivity();
                if (activity != null) {
                    AttendeeManager.getInstance().onAttach(activity, (Boolean outcome) -> {
                        // A null or false outcome leaves the empty state as it is; only a true
                        // outcome refetches.
                        if (outcome != null && outcome) {
                            refresh();
                        }
                    });
                }
            });


        } else if (hasAttendees && manager.isDbMissingOrEmpty()) {
            builder.onClickListener(v -> {
                final Nav nav = new Nav("/tags_selection");
                // The last update value is turned into a string by concatenation and passed as the
                // serial of the new navigation.
                nav.setSerial(AttendeeManager.getInstance().getLastUpdate() + "");
                Navigator.navigate(nav);
            });
        }
        return builder.build();
    }

    @Subscribe
    public void onAttendeeLogin(final AttendeeManager.AttendeeSyncEvent syncEvent) {
        refresh();
    }

    @Override
    public BaseAdapter getAdapter() {
        return listAdapter;
    }

    @Override
    public void refresh() {
        // Fetches with a Filter built from null, unlike the bottom bar, which passes an explicit
        // true or false.
        fetchItems(new FilteredRequest(sourceId, items, new Filter(null)));
    }

    protected MatchViewBuilder createAdapter(final Activity activity, final Nav nav, final String sourceId, final List<ObjectTypeDTO> items) {
        return new MatchViewBuilder(activity, nav, sourceId, items);
    }

    @Subscribe
    public void onAttendeeLogin(final AttendeeManager.ProfileVisibleEvent visibleEvent) {
        refresh();
    }

    @Override
    public EmptyView getView() {
        // A new empty view is created on every call, and the title, subtitle, picture and button
        // fields are rebound to its first state view.
        emptyView = new EmptyView(host.getActivity());
        EmptyView.EmptyViewBuilder.wrap(emptyView).build();
        final View emptyView = this.emptyView.getStateView(0);
        titleView = (TextView) emptyView.findViewById(IdResources.empty_title);
        subtitleView = (TextView) emptyView.findViewById(IdResources.empty_subtitle);
        picture = (ImageView) emptyView.findViewById(IdResources.empty_picture);
        actionButton = (Button) emptyView.findViewById(IdResources.btn_utility);

        // Starts in the computed empty state; fetchItems later switches the view to loading.
        showState(buildVisibilityFilter());
        return this.emptyView;
    }


    protected MatchViewFactory createLayoutState(
            final MatchViewBuilder matchViewBuilder,
            final boolean useGrid
    ) {
        return new MatchViewFactory(matchViewBuilder, useGrid);
    }

    protected MatchSectionBuilder createSorter(MatchMapper recommendFilter, List<ObjectTypeDTO> items, List<String> selectedIds, boolean useGrid) {
        return new MatchSectionBuilder(recommendFilter, items, selectedIds, useGrid);
    }


    private void fetchItems(final FilteredRequest dto) {
        final FragmentActivity activity = this.host.getActivity();
        // Recomputed on every fetch because the host mode can change between calls; the layout and
        // the section builder are updated only when the decision flips.
        final boolean useGrid = AppUtils.isTabletNotMaster(activity, this.host.getMode());

        if (useGrid != this.useGrid) {
            this.useGrid = useGrid;
            layoutHelper.setCompact(useGrid);
            sorter.setAttendeesVisible(useGrid);
        }

        // Requires getView to have run, since emptyView is only assigned there.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyView.STATE_LOADING);

        disposables.add(component.getAppComponent().getRecommendationsUseCase().fetchFiltered(dto)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(response -> {
                    this.showItems(response.getRecommendations());
                    this.updateBottomBar(response.getShowOnNow(), response.getHasOnNow());

                    // The callback is reported to at most once and then cleared, so a later fetch
                    // does not notify it again.
                    if (pendingCallback != null) {
                        pendingCallback.onResult(true);
                        pendingCallback = null;
                    }
                }, throwable -> {
                    if (listAdapter.getCount() < 1) {
                        ConnectionChecker.showError();
                        showState(buildVisibilityFilter());
                    }
                    if (pendingCallback != null) {
                        pendingCallback.onResult(false);
                        pendingCallback = null;
                    }
                }));
    }


    @Override
    public void attachHeader(final ViewGroup parent) {
        component.getMatchesHeaderFactory().createHeaderView(sourceId, items, parent);
    }

    @Override
    public void setBottomBar(final BottomBarView view) {
        // A null bar is ignored, and any bar set earlier is kept.
        if (view == null) {
            return;
        }

        this.bottomBar = view;
        this.bottomBar.attach();
        // With hasOnNow false the bar starts hidden, and it stays hidden until a response reports
        // content on now.
        this.updateBottomBar(false, false);
    }

    private void updateBottomBar(final boolean showOnNow, final boolean hasOnNow) {
        if (this.bottomBar != null) {
            this.bottomBar.clear();
            final RecommendationsSemantics strings = this.settings;
            // The label names the opposite view. With showOnNow true the item shows the show-all
            // label and its click fetches with Filter(false). With showOnNow false it shows the
            // on-now label and fetches with Filter(true).
            final String showMessage = showOnNow ? strings.getShowAllLabel() : strings.getOnNowLabel();
            new BarItem.BarItemBuilder(showMessage, null)
                    .addToBar(this.bottomBar)
                    .onClickListener((View.OnClickListener) v -> fetchItems(new FilteredRequest(sourceId, items, new Filter(!showOnNow))))
                    .build();

            this.bottomBar.setVisibility(hasOnNow ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Show the given empty state.
     *
     * @param state the state to show.
     */

    protected void showState(final DefaultEmptyView state) {

        // Only state 0 fills in the title, subtitle, picture and button; any other state, such as
        // loading, just switches the view.
        if (state.getState() == 0) {
            titleView.setText(state.getTitle());
            titleView.setVisibility(View.VISIBLE);

            subtitleView.setText(state.getSubTitle());
            subtitleView.setVisibility(View.VISIBLE);

            picture.setImageResource(state.getIconResId());
            picture.setVisibility(View.VISIBLE);

            final View.OnClickListener listener = state.getButtonOnClick();
            if (listener != null) {
                actionButton.setText(state.getButtonText());
                actionButton.setOnClickListener(listener);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }
        }

        emptyView.setState(state.getState());

        // The content view is hidden whichever state is shown.
        if (this.contentView != null) {
            this.contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter outlives its views (a recreated view gets a new empty view from getView),
        // so what the constructor set up is released in onDestroy.
    }

    @Override
    public void onCreate(final Bundle bundle) {

    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(final Bundle inState) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Clearing disposes any fetch still in flight and the deletion subscription, so no
        // callback touches views after destruction.
        disposables.clear();
        hideController.onDestroy();
        this.layoutHelper = null;
        LifecycleUtils.unregister(this);
    }
}
