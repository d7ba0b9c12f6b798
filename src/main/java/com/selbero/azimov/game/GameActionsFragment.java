package com.selbero.azimov.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.fragments.BaseEventFragment;
import com.selbero.azimov.util.Navigator;
import com.squareup.otto.Subscribe;

/**
 * The grid of an actions tab's actions; a tap opens the action's details, keyed by its key. The
 * grid follows the tab when the game sends it again.
 */
public class GameActionsFragment extends BaseEventFragment {

    static final String ARG_GAME_TAB_ACTIONS = "ARG_GAME_TAB_ACTIONS";

    private static final int SPAN_COUNT = 3;

    private ActionsGameTab gameTab;

    private GameActionChildrenAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameTab = getArguments().getParcelable(ARG_GAME_TAB_ACTIONS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_actions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView grid = view.findViewById(ResourceIds.rv_game_actions_grid);
        adapter = new GameActionChildrenAdapter(gameTab.getActions());
        adapter.setOnItemClickListener(action -> {
            Nav nav = new Nav("/game_action");
            nav.setSerial(action.getKey());
            Navigator.navigate(nav);
        });
        grid.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        grid.setAdapter(adapter);
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Subscribe
    public void onGameTabUpdated(GameTabEvent event) {
        if (gameTab.getKey().equals(event.getTab().getKey()) && event.getTab() instanceof ActionsGameTab) {
            gameTab = (ActionsGameTab) event.getTab();
            adapter.setItems(gameTab.getActions());
        }
    }
}
