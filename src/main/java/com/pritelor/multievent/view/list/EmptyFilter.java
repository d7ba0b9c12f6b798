package com.pritelor.multievent.view.list;

/**
 * The filter of the multi-event list while nothing is chosen: every event passes.
 */
public class EmptyFilter {
}
