package com.pritelor.multievent.view;

/**
 * Makes the adapters of the multi-event list; a product may hand out its own
 * ({@code MultiEventComponent.createAdapterFactory}).
 */
public interface AdapterFactory {
}
