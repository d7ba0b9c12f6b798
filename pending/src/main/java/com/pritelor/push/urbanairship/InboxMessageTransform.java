package com.pritelor.push.urbanairship;

import push.analytics.RichPushTappedEvent;

import m.i0.c.l_2;

/**
 * Identity mapping passed to the event tracker: the tapped event is cast and returned unchanged,
 * so a non-RichPushTappedEvent argument throws ClassCastException.
 */
public final class InboxMessageTransform implements l_2 {
    public static final InboxMessageTransform instance = new InboxMessageTransform();

    private InboxMessageTransform() {}

    @Override
    public final Object a(Object richPushTappedEvent) {
        RichPushTappedEvent it = (RichPushTappedEvent) richPushTappedEvent;
        return it;
    }
}
