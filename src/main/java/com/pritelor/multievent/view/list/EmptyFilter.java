package com.pritelor.multievent.view.list;

/**
 * The filter of the multi-event list with no condition set: it leaves no event out. A product may
 * hand out its own ({@code MultiEventComponent.createEmptyFilter}).
 */
public class EmptyFilter {
}
