/*
 * Base for holders in the compound item row; CompoundItemAdapter creates its subclasses and calls
 * bind with each item.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseCompoundItemViewHolder extends RecyclerView.ViewHolder {
    public BaseCompoundItemViewHolder(View itemView) {
        super(itemView);
    }

    abstract public void bind(CompoundItem item);
}
