/*
 * Creates a new search fragment for every navigation to the route and stores the nav in the
 * fragment's arguments, where the fragment can read its route back.
 */
package app.core.ticket.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.fragments.SearchFragment;
import com.selbero.azimov.util.NavArgs;

/**
 * Builds the screen of the "/search" route: the search screen, with the route saved into its
 * arguments.
 */
public class SearchRouteFactory implements Nav.FragmentFactory {

    @Override
    public Fragment createFragment(Nav nav) {
        Fragment fragment = new SearchFragment();
        Bundle arguments = new Bundle();
        // The bundle is filled before setArguments, and both happen before the fragment is
        // returned and added.
        NavArgs.save(nav, arguments);
        fragment.setArguments(arguments);
        return fragment;
    }
}
