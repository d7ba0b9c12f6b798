/*
 * Holds the loading indicator for the chat list's trailing slot; ChatMessageAdapter toggles its
 * visibility directly through the progressBar field.
 */
package com.pritelor.library.feature.bot.view.chat;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.selbero.azimov.ResourceIds;

public class ProgressViewHolder extends RecyclerView.ViewHolder {

    final ProgressBar progressBar;

    public ProgressViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(ResourceIds.pb_loading);
    }
}
