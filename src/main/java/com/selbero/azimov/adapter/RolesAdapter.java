/*
 * Keeps a private copy of the user's roles, replaced whole by setRoles, and shows each role's name
 * in the platform's one-line layout, one row per role in list order.
 */
package com.selbero.azimov.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.user.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * The roles of the user, one row each with the role's name.
 */
public class RolesAdapter extends RecyclerView.Adapter<RolesAdapter.ViewHolder> {

    private final List<Role> roles = new ArrayList<>();

    /**
     * Replaces the rows with the roles given.
     */
    public void setRoles(List<Role> roles) {
        // Clears first so that the call replaces the rows instead of adding to them; a null list
        // leaves no rows.
        this.roles.clear();
        if (roles != null) {
            this.roles.addAll(roles);
        }
        // Every row is redrawn, since any role may have changed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(roles.get(position).getName());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            // Looked up once per holder, so binding only sets the text.
            name = view.findViewById(android.R.id.text1);
        }
    }
}
