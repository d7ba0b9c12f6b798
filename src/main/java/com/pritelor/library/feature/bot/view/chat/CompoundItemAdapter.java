/*
 * Drives the horizontal row of cards inside a compound chat message. A new list is diffed on a
 * computation thread and the diff is applied on the main thread; only then is the items field
 * swapped, so the adapter and its list stay in step. setItems and clearItems share one Disposable,
 * so a newer call cancels a pending diff. Tapping a card opens its target URI either through
 * in-app navigation or through a system chooser.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.AppResources;
import lib.bot.chat.app.resources.LayoutResources;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.util.Navigator;
import com.pritelor.library.feature.bot.view.chat.style.ChatTileStyle;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CompoundItemAdapter extends RecyclerView.Adapter<BaseCompoundItemViewHolder> {
    private Disposable disposable;
    private List<CompoundItem> items = new ArrayList<>();

    private final Activity activity;
    private final ChatTileStyle style;
    private final LayoutInflater inflater;
    private final String appUrlScheme;

    public CompoundItemAdapter(Activity activity, ChatTileStyle style) {
        this.activity = activity;
        this.style = style;
        this.inflater = LayoutInflater.from(activity);
        // Read once here and compared with each target URI's scheme in openItem.
        this.appUrlScheme = activity.getString(AppResources.app_url_scheme);
    }

    @Override
    public void onBindViewHolder(BaseCompoundItemViewHolder holder, int position) {
        // A null entry leaves the holder unbound.
        final CompoundItem item = items.get(position);
        if (item == null) {
            return;
        }

        holder.bind(item);
        // The click listener reads the tag at click time, so a recycled holder opens whatever item
        // it currently shows.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(view -> {
            final Object tag = view.getTag();
            if (tag instanceof CompoundItem) {
                openItem(((CompoundItem) tag));
            }
        });
    }

    void clearItems() {
        // Cancelling the pending diff keeps it from applying old changes on top of the empty list.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        this.items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public BaseCompoundItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseCompoundItemViewHolder holder;
        if (viewType == 1) {
            View view = inflater.inflate(LayoutResources.chat_compound_message_item_sesssion, parent, false);
            holder = new ChatEventViewHolder(view, style);
        } else {
            View view = inflater.inflate(LayoutResources.chat_compound_message_item, parent, false);
            holder = new CompoundItemViewHolder(view, style);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Items of type ChatEventMessage get view type 1 and the session layout; all others get 0
        // and the plain card layout.
        CompoundItem item = items.get(position);
        return item instanceof ChatEventMessage ? 1 : 0;
    }

    void setItems(List<CompoundItem> items) {
        // A null list is treated as empty, so the diff removes every current card.
        if (items == null) {
            items = new ArrayList<>();
        }

        // Only the latest call may apply its diff; an earlier one still computing is dropped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Compute the diff off the main thread and apply it on the main thread.
        disposable = Single.just(new CompoundItemDiffCallback(this.items, items))
                .map(callback -> new Pair<>(DiffUtil.calculateDiff(callback), callback))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((result, error) -> {
                    // On an error or a missing result nothing changes and the old list stays
                    // shown.
                    if (error != null || result == null) {
                        return;
                    }
                    result.first.dispatchUpdatesTo(CompoundItemAdapter.this);
                    // The list is swapped right after the updates are dispatched, both on the main
                    // thread, so the next layout pass sees counts that match the new list.
                    this.items = result.second.newItems;
                });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void openItem(CompoundItem item) {
        Uri uri = item.getTargetUri();
        String scheme = uri.getScheme();
        // A scheme equal to the app's own goes through in-app navigation; any other, including a
        // null scheme, goes to a chooser.
        if (appUrlScheme.equals(scheme)) {
            Navigator.navigate(new Nav(uri));
        } else {
            Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri),
                    activity.getString(AppResources.open_with));
            // The chooser is started only if some activity can handle it, so a URI with no handler
            // does nothing.
            if (chooser.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(chooser);
            }
        }
    }

    /**
     * Both checks use CompoundItem.equals, so an edited card counts as a different item and shows
     * up as a removal plus an insertion rather than a change.
     */
    static class CompoundItemDiffCallback extends DiffUtil.Callback {
        private final List<CompoundItem> oldItems;
        private final List<CompoundItem> newItems;

        CompoundItemDiffCallback(List<CompoundItem> oldItems, List<CompoundItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
        }

    }
}
