/*
 * Frame that inflates a layout holding an empty-state view and a message list. The state methods
 * show or hide the empty view. setAdapter installs a bottom-stacked linear layout manager and an
 * observer that scrolls to the last item after a single-item insert or any range change.
 * scrollToNewItem jumps or animates depending on how far the triggering position is from the last
 * recorded item count.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.IdRes;
import app.resources.LayoutRes;

import com.selbero.azimov.view.emptyview.EmptyView;

/**
 * Provides a view to display a list of chat messages with an empty state.
 */
public class ChatMessageView extends FrameLayout {

    private EmptyView emptyView;
    private RecyclerView recyclerView;
    /**
     * Item count recorded in setAdapter and after each auto-scroll. It serves as the reference
     * point for choosing between a jump and a smooth scroll.
     */
    private int lastItemCount;
    private RecyclerView.Adapter adapter;

    public ChatMessageView(Context context) {
        super(context);
        initViews(context);
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChatMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChatMessageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Attaches the inflated layout to this frame, so both child lookups below find their
        // views.
        LayoutInflater.from(context).inflate(LayoutRes.chat_view, this, true);
        this.emptyView = (EmptyView) findViewById(IdRes.ev_empty);
        this.recyclerView = (RecyclerView) findViewById(IdRes.rv_messages);
    }

    public void showLoadingState() {
        this.emptyView.setState(-1);
        this.emptyView.setVisibility(VISIBLE);
    }

    public void showErrorState() {
        this.emptyView.setState(EmptyView.STATE_LOADING);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    public void hideEmptyState() {
        this.emptyView.setVisibility(View.GONE);
        // Hides the view and then resets it to the empty state.
        this.emptyView.setState(EmptyView.STATE_EMPTY);
    }


    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short list at the bottom, where new messages appear.
        manager.setStackFromEnd(true);
        manager.setSmoothScrollbarEnabled(true);

        this.recyclerView.setLayoutManager(manager);
        this.recyclerView.setAdapter(adapter);

        this.recyclerView.setPreserveFocusAfterLayout(false);

        // A null adapter empties the list but registers no observer.
        if (this.adapter != null) {
            this.lastItemCount = this.adapter.getItemCount();
            this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);

                    // Scroll to item
                    final int count = itemCount;
                    // Only single inserts scroll, so a bulk insert of several messages stays where
                    // it is. The current item count is passed as the position. For example, with
                    // lastItemCount 20 and a new 21st item, the distance is 1, so the list smooth
                    // scrolls to index 20.
                    if (count == 1) {
                        scrollToNewItem(ChatMessageView.this.adapter.getItemCount());
                    }
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);

                    // Any change also scrolls to the end. For example, a change at position 2 with
                    // lastItemCount 40 gives a distance of 38, so the list jumps.
                    scrollToNewItem(positionStart);
                }
            });
        }
    }

    /**
     * Always targets the last position. positionStart only chooses between an instant jump and an
     * animated scroll.
     */
    private void scrollToNewItem(int positionStart) {
        int itemCount = adapter.getItemCount();
        int pos = itemCount - 1;

        // Jump directly when far from the last known item count, animate otherwise
        if (Math.abs(positionStart - lastItemCount) > 10) {
            recyclerView.scrollToPosition(pos);
        } else {
            recyclerView.smoothScrollToPosition(pos);
        }

        this.lastItemCount = itemCount;
    }
}
