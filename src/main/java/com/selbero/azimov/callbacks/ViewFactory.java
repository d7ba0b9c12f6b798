/*
 * Makes list item views: createView builds one for an item, and bindView fills it.
 */
package com.selbero.azimov.callbacks;

import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.agenda.ListItem;

public interface ViewFactory {
    void bindView(ListItem item, View view);
    View createView(ListItem item, ViewGroup parent);
}
