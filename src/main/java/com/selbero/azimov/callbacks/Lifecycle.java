package com.selbero.azimov.callbacks;

import android.os.Bundle;

/**
 * Callbacks for when services should attach and detach.
 */
public interface Lifecycle {

     /**
      * The names mirror the callbacks below, except back, which has no matching method here.
      */
     enum LifecycleEvent {
        create, restore, save, stop, start, restart, back, resume, pause, destroy
    }

    /**
     * Tells whether the component is currently active. Every callback below does nothing unless
     * the component overrides it (the plain versions are in {@link LifecycleUtils}).
     */
    default boolean isActive() {
        return LifecycleUtils.isActive(this);
    }

    default void onCreate(Bundle savedInstanceState) {
    }

    default void onActivityCreated(Bundle savedInstanceState) {
    }

    default void onRestore(Bundle savedInstanceState) {
    }

    default void onSave(Bundle outState) {
    }

    default void onStop() {
    }

    default void onStart() {
    }

    default void onRestart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onDestroy() {
    }

    default void onDestroyView() {
    }

    default void onDetach() {
    }

    default void onLowMemory() {
    }

    default void onSaveInstanceState(Bundle outState) {
    }

    default void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    default void onRestoreState(Bundle savedInstanceState) {
    }

    default void onRestoreInstance(Bundle savedInstanceState) {
    }

    default void onLoadState(Bundle savedInstanceState) {
    }

    default void onViewStateRestored(Bundle savedInstanceState) {
    }

    default void saveState(Bundle outState) {
    }

    default void restoreState(Bundle savedState) {
    }

    default void register() {
    }

    default void unsubscribeBus() {
    }

    /**
     * @return true when the back press was handled here
     */
    default boolean onBackPressed() {
        return false;
    }

    /**
     * @return true when the back press was handled here
     */
    default boolean handleBack() {
        return false;
    }

    /**
     * @return false to keep the screen, true to let the back button leave it
     */
    default boolean allowsBackNavigation() {
        return true;
    }

    /**
     * Tells whether the component's map is ready.
     */
    default boolean isMapReady() {
        return false;
    }

}
