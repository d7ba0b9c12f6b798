package com.pritelor.multievent.view;

/**
 * Where the multi-event picker goes from its list; a product may hand out its own
 * ({@code MultiEventComponent.createNavigation}).
 */
public interface Navigation {
}
