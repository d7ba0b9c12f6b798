/*
 * Builds a list screen of action-link sections for one navigation page. loadContent queries the
 * page's sections, adds a styled header view for each one that has a tablet ref, and gives each
 * section its own ActionLinksAdapter inside the shared merge adapter. It then starts one loader
 * per section whose id is that adapter's index in sectionAdapters, so the loader callbacks can
 * route each cursor back to its adapter. The row-type query sets hasRowLayout, which decides which
 * screen view trackScreen reports on resume. onStart and onStop may force portrait and later undo
 * it, and setMode recomputes the layout flags and reloads once a view exists.
 */
package com.selbero.azimov.fragments;

import com.commonsware.cwac.merge.MergeAdapter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.loader.content.Loader;

import com.selbero.azimov.adapter.ActionLinksAdapter;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.SectionQueries;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.analytics.screens.ActionLinksScreenView;
import com.selbero.azimov.analytics.screens.FeatureTilesScreenView;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.NavArgs;

import app.config.AppConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SectionListFragment extends ListWithAdBannersFragment {

    /**
     * Adapters in the order they were created; the position of each is also the id of the loader
     * that feeds it.
     */
    protected ArrayList<ActionLinksAdapter> sectionAdapters = new ArrayList<>();
    /**
     * This flag and landscapeNotMaster are set in onViewCreated and setMode, and are passed to
     * every section and row-type query and to each loader.
     */
    private boolean tabletNotMaster;
    private boolean landscapeNotMaster;
    /**
     * Sticky flag: once true it stays true for the life of this fragment (see setEmptyVisible).
     */
    private boolean emptyVisible;
    /**
     * True only while this fragment itself has switched the activity to portrait, so onStop undoes
     * only its own change.
     */
    private boolean orientationForced;
    private boolean hasRowLayout = false;

    /**
     * Whether action links are locked to portrait.
     */
    private Boolean isPortraitLocked() {
        return AppConfig.isLockActionLinkPortrait();
    }


    @Override
    protected void loadContent() {
        super.loadContent();

        Nav nav = NavArgs.fromBundle(this.getArguments());
        if (nav == null) {
            return;
        }

        // determine display mode setting
        String parentRef = nav.getParentRef();
        // String form of the page ref. The value "0" selects unsuffixed style keys below, while
        // e.g. "5" gives the suffix "_5" and the background key "action_links_background_5".
        String navigationPageRef = nav.getNavigationPageRef() + "";
        boolean hideCellImage = nav.isHideCellImage();

        Cursor sectionsCursor = SectionQueries.querySections(getAppContext(), parentRef, navigationPageRef, tabletNotMaster, landscapeNotMaster);

        // When the page has no sections, a single section with ref "0" is still loaded, so the
        // list always gets at least one adapter.
        if(sectionsCursor.getCount() > 0) {
            while (sectionsCursor.moveToNext()) {
                String sectionRef = sectionsCursor.getString(0);
                String tabletRef = sectionsCursor.getString(1);

                // Section "0" never gets a header, and neither does a section without a tablet
                // ref. Its adapter is still added below, so only the header is skipped.
                if (!sectionRef.equals("0") && !TextUtils.isEmpty(tabletRef)) {
                    ColorUtils.DetailBuilder builder = ColorUtils.DetailBuilder.create(getAppContext(), tabletRef);
                    builder.withPrefix("action_links_");
                    builder.withSuffix(navigationPageRef.equals("0") ? "" : ("_" + navigationPageRef));
                    this.adapter.addView(builder.build());
                }

                // Each header view is added just before its section's adapter, which places the
                // header above that section's rows in the merge adapter.
                loadSection(this.adapter, parentRef, navigationPageRef, hideCellImage, sectionRef);
            }
        } else {
            loadSection(this.adapter, parentRef, navigationPageRef, hideCellImage, "0");
        }
        sectionsCursor.close();

        //Determine whether or not any of the sections are "row" type
        Cursor rowTypeCursor = SectionQueries.queryRowTypes(navigationPageRef, tabletNotMaster, landscapeNotMaster);

        if(rowTypeCursor.getCount() > 0) {
            while(rowTypeCursor.moveToNext()) {
                String rowType = rowTypeCursor.getString(0);

                // The match ignores case, so "Row" or "ROW" also count. This loop only ever sets
                // the flag to true.
                if(rowType.toLowerCase().equals("row")) {
                    hasRowLayout = true;
                }
            }
        }
        rowTypeCursor.close();
        this.getListView().setAdapter(this.adapter);
        this.getListView().setDivider(null);

        String backgroundTag = navigationPageRef.equals("0") ? "action_links_background" : "action_links_background_" + navigationPageRef;
        boolean styleSectionFound = false;
        ThemeResources.DrawableBuilder db = ThemeResources.DrawableBuilder.of(this.getAppContext());
        db.withKey(backgroundTag);
        Drawable sectionBackground = db.build();
        if(sectionBackground != null) {
            styleSectionFound = true;
        }

        if(styleSectionFound) {
            ResourceLookup.setBackground(this.getListView(), sectionBackground);
        }

        // The last argument is true only when no themed background drawable was found for
        // backgroundTag.
        ColorUtils.applyListStyle(getActivity(), this.getListView(), !styleSectionFound);

        setListShown(true);
    }

    /**
     * Once the empty view has been shown it stays shown.
     *
     * @param visible flag
     */
    @Override
    protected void setEmptyVisible(boolean visible) {
        // Bitwise OR of the new value with the old one: false never clears an earlier true, so
        // calls of true then false still pass true to the superclass.
        this.emptyVisible = visible | this.emptyVisible;
        super.setEmptyVisible(this.emptyVisible);
    }

    /**
     * Track the screen as appropriate
     */
    protected void trackScreen() {
        // Without a Nav or an attached context there is nothing to report, so the call does
        // nothing.
        if (this.getNav() == null || getContext() == null) {
            return;
        }

        // Row-type sections are reported as a feature-tiles screen, and all other pages as an
        // action-links screen.
        if(hasRowLayout) {
            final FeatureTilesScreenView screenView = new FeatureTilesScreenView(this.getNav(), new WeakReference<>(this.getActivity()));
            ScreenViewUtil.trackDetailScreenView(screenView);
        } else {
            final ActionLinksScreenView screenView = new ActionLinksScreenView(this.getNav(), new WeakReference<>(this.getActivity()));
            ScreenViewUtil.trackDetailScreenView(screenView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.trackScreen();
    }

    /**
     * Lock orientation.
     *
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isPortraitLocked()) {
            // Note that the orientation was forced here
            if (this.getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                this.orientationForced = true;
                this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * Unlock screen orientation.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (isPortraitLocked()) {
            // The switch back to sensor orientation happens only when this fragment forced
            // portrait and the activity is still portrait.
            if (this.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                if (this.orientationForced) {
                    this.orientationForced = false;
                    this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tabletNotMaster = AppUtils.isTabletNotMaster(this.getActivity(), getMode());
        this.landscapeNotMaster = AppUtils.isLandscapeNotMaster(this.getActivity(), getMode());
    }

    /**
     * Creates the adapter for one section, appends it to both the merge adapter and
     * sectionAdapters, and then starts its loader. For example, the third section loaded gets
     * index 2, loader id 2, and the rows from that loader's cursor.
     */
    protected void loadSection(MergeAdapter adapter, String parentRef, String navigationPageRef, boolean hideCellImage, String sectionRef) {
        ActionLinksAdapter sectionAdapter = new ActionLinksAdapter(this, null, hideCellImage,
                view -> {
                    // Clicking a row puts the list into single-choice mode and marks the clicked
                    // row as checked.
                    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    getListView().setItemChecked(getListView().getPositionForView(view), true);
                });
        adapter.addAdapter(sectionAdapter);

        int index = this.sectionAdapters.size();
        this.sectionAdapters.add(index, sectionAdapter);

        Bundle bundle = new Bundle();
        bundle.putString("sectionRef", sectionRef);
        bundle.putString("parentRef", parentRef);
        bundle.putString("navigationPageRef", navigationPageRef);
        // restartLoader is used rather than initLoader, so reusing an id after a reload starts a
        // fresh query with the new bundle.
        this.getLoaderManager().restartLoader(index, bundle, this);
    }

    protected void enableEventBus() {
        // no-op
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The bundle keys match the ones written in loadSection.
        String sectionRef = args.getString("sectionRef");
        String parentRef = args.getString("parentRef");
        String navigationPageRef = args.getString("navigationPageRef");
        return SectionQueries.createLoader(getAppContext(), sectionRef, parentRef, navigationPageRef, tabletNotMaster, landscapeNotMaster);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The loader id is the index of its adapter, so the cursor goes to the adapter of its own
        // section before the superclass handles the finished load.
        this.sectionAdapters.get(loader.getId()).changeCursor(data);
        super.onLoadFinished(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor when its loader is reset.
        ActionLinksAdapter adapter = this.sectionAdapters.get(loader.getId());
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }


    /**
     * Toggle section view based on display mode.
     *
     * @param display
     */
    @Override
    public void setMode(FragmentMode display) {
        // The flags are recomputed from the new mode before any reload, because the queries in
        // loadContent read them.
        super.setMode(display);
        this.tabletNotMaster = AppUtils.isTabletNotMaster(this.getActivity(), display);
        this.landscapeNotMaster = AppUtils.isLandscapeNotMaster(this.getActivity(), display);
        // show/hide appropriate section based on ref being requested
        if (getView() != null) {
            // reload sections
            loadContent();
        }
    }

    // Interfaces
    public interface ItemClickListener {
        /**
         * Item click.
         *
         * @param view
         */
        void onItemClick(View view);
    }
}
