package com.selbero.azimov.game;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Makes the fragment of an actions tab.
 */
public final class ActionsFragmentFactory {

    private ActionsFragmentFactory() {
    }

    public static Fragment newInstance(ActionsGameTab tab) {
        Fragment fragment = new GameActionsFragment();
        Bundle args = new Bundle();
        args.putParcelable(GameActionsFragment.ARG_GAME_TAB_ACTIONS, tab);
        fragment.setArguments(args);
        return fragment;
    }
}
