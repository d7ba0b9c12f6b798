package com.pritelor.multievent.view;

/**
 * The list of the multi-event picker; a product may hand out its own
 * ({@code MultiEventComponent.createListView}).
 */
public interface ListView {
}
