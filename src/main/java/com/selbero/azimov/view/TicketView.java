/*
 * Shows the active ticket that ServiceRegistry returns for a session, drawn by a renderer the
 * caller passes in. bind clears the frame and hides it when there is no ticket. Otherwise it wraps
 * a ticket that is not a ListItem into one before handing it to the renderer.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selbero.azimov.agenda.ListItem;
import com.selbero.azimov.callbacks.ViewFactory;
import com.selbero.azimov.services.ServiceRegistry;

/**
 * Shows the active ticket of a session in a schedule or details row, drawn by the renderer that
 * the row passes in.
 */
public class TicketView extends FrameLayout {

    public TicketView(Context context) {
        super(context);
    }

    public TicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Show the active ticket of the session, or nothing when it has none.
     *
     * @param originalSerial the session's original serial
     * @param renderer       draws the ticket
     */
    public void bind(String originalSerial, ViewFactory renderer) {
        // Old content is removed first, so binding the same view again never stacks tickets.
        removeAllViews();
        final Object ticket = ServiceRegistry.getInstance().getActiveTicket(originalSerial);
        if (ticket == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // A ticket of any other type is shown through its string form, wrapped in a ListItem with
        // Color.BLACK.
        final ListItem item = ticket instanceof ListItem
                ? (ListItem) ticket
                : new ListItem(String.valueOf(ticket), Color.BLACK, null);
        // a renderer may attach its view to this one itself (and return this)
        final View view = renderer.createView(item, this);
        // The view is added only when the renderer returned a separate view with no parent, so a
        // view it attached itself is not added twice.
        if (view != null && view != this && view.getParent() == null) {
            addView(view);
        }
    }
}
