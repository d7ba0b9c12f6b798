/*
 * A stateless singleton function that casts its argument to RichPushTappedEvent and returns the
 * same object, so an argument of any other type fails with ClassCastException.
 */
package com.pritelor.push.urbanairship;

import push.analytics.RichPushTappedEvent;

import kotlin.jvm.functions.Function1;

public final class InboxMessageTransform implements Function1 {
    public static final InboxMessageTransform instance = new InboxMessageTransform();

    private InboxMessageTransform() {}

    @Override
    public final Object invoke(Object richPushTappedEvent) {
        return (RichPushTappedEvent) richPushTappedEvent;
    }
}
