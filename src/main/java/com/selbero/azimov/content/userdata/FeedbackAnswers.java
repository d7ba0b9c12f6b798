/*
 * Gives the screens a read of the feedback answers, split by whether they are synced. It also
 * holds two empty marker classes that name answer changes and question changes. The reading itself
 * is done by FeedbackTable.
 */
package com.selbero.azimov.content.userdata;

import com.selbero.azimov.content.store.FeedbackTable;

import java.util.List;

/**
 * The attendee's feedback answers as the screens count them, and the events that tell of their
 * changes (the feedback store posts them as {@link FeedbackTable.FeedbackChangedEvent} and
 * {@link FeedbackTable.QuestionsChangedEvent}).
 */
public final class FeedbackAnswers {

    /** The stored answers changed. */
    public static class OnFeedbackChanged {
    }

    /** The questions, and so the answers still asked for, changed. */
    public static class OnRequiredFeedbackChanged {
    }

    /**
     * No instances: the class offers only a static read and the nested event types.
     */
    private FeedbackAnswers() {
    }

    /**
     * @return the answers the server has (synced) or still has to get (not synced)
     */
    public static List<FeedbackTable.FeedbackKey> answers(boolean synced) {
        return FeedbackTable.queryAnswers(synced);
    }
}
