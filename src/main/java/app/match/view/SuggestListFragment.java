/*
 * Hosts the recommendations list. It obtains the recommendations screen component, asks it for the
 * list controller, and drives that controller from the fragment lifecycle. Each resume refreshes
 * the controller's data and records a screen view. A mode change rebuilds the list by detaching
 * and reattaching the adapter around a refresh. The controller is cast to SuggestView wherever
 * refresh is called, so the component must supply one.
 */
package app.match.view;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import app.info.ProductBase;
import recommendations.screen.RecommendationsScreenComponent;
import com.pritelor.library.feature.recommendations.screen.view.analytics.MatchesFragmentScreenView;
import com.selbero.azimov.ads.AdController;
import com.selbero.azimov.agenda.AgendaDefaults;
import com.selbero.azimov.callbacks.ListController;
import com.selbero.azimov.fragments.MatchesFragment;
import com.selbero.azimov.analytics.screens.ScreenViewUtil;
import com.selbero.azimov.model.FragmentMode;

import java.lang.ref.WeakReference;

/**
 * <h1>SuggestListFragment</h1>
 * <p/>
 * Provides for the results list itself.
 * <p/>
 */
public class SuggestListFragment extends MatchesFragment {


    private RecommendationsScreenComponent presenterSource;

    private void trackScreenView() {
        // Tracking is skipped when there is no navigation or the fragment has no context; the
        // activity is held only weakly.
        if (getNav() != null && getContext() != null) {
            final MatchesFragmentScreenView screenView = new MatchesFragmentScreenView(getNav(), new WeakReference<>(getActivity()));
            ScreenViewUtil.trackDetailScreenView(screenView);
        }
    }

    @Override
    public void onModeChanged(final FragmentMode state) {
        super.onModeChanged(state);
        if (controller != null) {
            // Detaching the adapter before the refresh and setting it again afterwards makes the
            // list rebuild its rows for the new mode.
            matchesList.setAdapter(null);
            ((SuggestView) controller).refresh();
            matchesList.setAdapter(controller.getAdapter());
        }
    }

    @Override
    protected void setupHeader(final View view) {
        final RelativeLayout headerView = new RelativeLayout(getActivity());
        controller.attachHeader(headerView);
        matchesList.addHeaderView(headerView);
    }

    @Override
    protected ListController createController() {
        return presenterSource.getMatchesFragmentController(this);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // createController reads this field, so the component is fetched before super.onCreate
        // rather than after it.
        presenterSource = ProductBase.getInstance().getComponent(RecommendationsScreenComponent.class);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Get the data from the controller
        ((SuggestView) controller).refresh();
        trackScreenView();
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Ad page from the navigation, or the default one
        matchesList.setAdPage(AdController.firstNonEmpty(getNav().getAdPage(), AgendaDefaults.getDefaultAdPage()));
        matchesList.reload();
    }
}
