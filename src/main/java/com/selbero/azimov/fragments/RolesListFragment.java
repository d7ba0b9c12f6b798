/*
 * Lists the user's roles in a vertical RecyclerView and switches to an empty-state view when there
 * are none. onViewCreated sets up the views and the adapter; onResume then reloads the roles from
 * the app database each time the fragment is shown, so showRoles can rely on those views existing.
 * The options menu adds a link-badge item that hands a LinkBadgeAction to AttendeeManager.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.MenuRes;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.actions.LinkBadgeAction;
import com.selbero.azimov.adapter.RolesAdapter;
import com.selbero.azimov.content.database.DatabaseHolder;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.view.emptyview.EmptyView;

import app.user.DefaultRoleStore;
import app.user.Role;
import com.selbero.azimov.util.Logger;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Fragment for user roles listing.
 */
public class RolesListFragment extends BaseFragment2 {

    private RecyclerView rolesList;
    private EmptyView emptyView;
    private RolesAdapter rolesAdapter;

    /* life cycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears items already in the menu before inflating, so only this fragment's menu entries
        // show.
        menu.clear();
        menuInflater.inflate(MenuRes.menu_roles_list, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_roles, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean result;

        if (ResourceIds.menu_item_link_badge == id) {
            AttendeeManager.getInstance().onAttach(getActivity(),
                    new LinkBadgeAction());
            // The link-badge item is handled here; every other item goes to the superclass.
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public FragmentMode getMode() {
        return FragmentMode.MASTER;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The roles are reloaded on every resume, so the list is refreshed each time the fragment
        // becomes visible again.
        loadRoles();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rolesList = (RecyclerView) view.findViewById(ResourceIds.rv_roles);
        emptyView = (EmptyView) view.findViewById(ResourceIds.ev_empty);
        rolesAdapter = new RolesAdapter();
        rolesList.setLayoutManager(new LinearLayoutManager(
                Controller.getAppContext(), LinearLayoutManager.VERTICAL, false));
        rolesList.setAdapter(rolesAdapter);
    }
    
    private void showRoles(List<Role> roles) {
        // Exactly one of the list and the empty view is visible. The adapter receives the list in
        // both cases, including an empty one.
        if (roles.isEmpty()) {
            emptyView.setState(0);
            rolesList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            rolesList.setVisibility(View.VISIBLE);
        }
        rolesAdapter.setRoles(roles);
    }

    public void loadRoles() {
        DefaultRoleStore s = new DefaultRoleStore(DatabaseHolder.getInstance().getDatabase());
        // toList gathers every role into one list, emitted once after the source completes. The
        // query runs on an io thread and showRoles runs on the main thread because it touches
        // views. Errors are only logged, so the shown list stays as it was.
        s.getRoles().toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                roles -> showRoles(roles),
                error -> Logger.error(
                    "RolesList_Fragment", error.getMessage()
                )
        );
    }
}
