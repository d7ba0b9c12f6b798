package com.selbero.azimov.game;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.R;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of game actions: each shows its picture, its label and, when the user has used it, how
 * often (see {@link GameAction#getUsesText()}). A tap hands the action to the click listener.
 */
public class GameActionChildrenAdapter extends RecyclerView.Adapter<GameActionChildrenAdapter.ActionHolder> {

    /**
     * Hears a tap on one action.
     */
    public interface OnItemClickListener {
        void onItemClick(GameAction action);
    }

    private final List<GameAction> items = new ArrayList<>();

    private OnItemClickListener onItemClickListener;

    public GameActionChildrenAdapter(List<GameAction> items) {
        this.items.addAll(items);
    }

    public void setItems(List<GameAction> actions) {
        items.clear();
        items.addAll(actions);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public ActionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_action_grid_item, parent, false);
        return new ActionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ActionHolder holder, int position) {
        final GameAction action = items.get(position);
        holder.label.setText(action.getLabel());
        final String uses = action.getUsesText();
        holder.countBadge.setText(uses);
        holder.countBadge.setVisibility(TextUtils.isEmpty(uses) ? View.GONE : View.VISIBLE);
        ImageLoader.ImageRequest.load(holder.picture, action.getPictureUrl());
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(action);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ActionHolder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView label;
        final TextView countBadge;

        ActionHolder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(ResourceIds.game_action_picture);
            label = itemView.findViewById(ResourceIds.game_action_label);
            countBadge = itemView.findViewById(ResourceIds.game_action_count_badge);
        }
    }
}
