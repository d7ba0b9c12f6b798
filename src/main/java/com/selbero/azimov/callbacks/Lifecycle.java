package com.selbero.azimov.callbacks;

import android.os.Bundle;

/**
 * Callbacks for when services should attach and detach.
 * <p>
 * Every callback has a default that does nothing ({@link LifecycleUtils}), so an implementer
 * overrides only the ones it needs. Implementers name some callbacks differently (saveState,
 * handleBack, ...); the defaults of the callbacks a host dispatches pass each call on to those
 * names, so an override under either name is reached.
 */
public interface Lifecycle {

     /**
      * The events a host dispatches; back is handled by {@link #onBackPress()}.
      */
     enum LifecycleEvent {
        create, restore, save, stop, start, restart, back, resume, pause, destroy
    }

    /**
     * Tells whether the component is still working (a host is not detached while it is).
     */
    default boolean isBusy() {
        return LifecycleUtils.isActive(this);
    }

    default void onCreate(Bundle savedInstanceState) {
        LifecycleUtils.dispatchCreate(this, savedInstanceState);
        onActivityCreated(savedInstanceState);
    }

    /**
     * The create call with the saved state, the form hosts deliver; by default it is the plain
     * create call.
     */
    default void onCreate(Bundle savedInstanceState) {
        onCreate();
    }

    default void onActivityCreated(Bundle savedInstanceState) {
    }

    default void onSave(Bundle outState) {
        saveState(outState);
        onSaveInstanceState(outState);
    }

    default void onStop() {
        LifecycleUtils.dispatchStop(this);
    }

    default void onStart() {
        LifecycleUtils.dispatchStart(this, null);
    }

    /**
     * The start call without arguments, the form hosts deliver; by default it starts with none.
     */
    default void onStart() {
        onStart(null);
    }

    default void onStart() {
    }

    default void onResume() {
        LifecycleUtils.dispatchResume(this);
    }

    default void onPause() {
        LifecycleUtils.dispatchPause(this);
    }

    default void onDestroy() {
        onDestroyView();
        unsubscribeBus();
        onDetach();
    }

    /**
     * Offers the back press to the component.
     *
     * @return true if the component consumed it
     */
    default boolean onBackPress() {
        return handleBack() || allowsBackNavigation() || onBackPressed();
    }

    /** Called from {@link #onCreate(Bundle)}. */
    default void onActivityCreated(Bundle savedInstanceState) {
    }

    /** Called from {@link #onRestore(Bundle)}. */
    default void restoreState(Bundle savedInstanceState) {
    }

    /** Called from {@link #onRestore(Bundle)}. */
    default void onRestoreState(Bundle savedInstanceState) {
    }

    /** Called from {@link #onRestore(Bundle)}. */
    default void onRestoreInstance(Bundle savedInstanceState) {
    }

    /** Called from {@link #onRestore(Bundle)}. */
    default void onLoadState(Bundle savedInstanceState) {
    }

    /** Called from {@link #onRestore(Bundle)}. */
    default void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /** Called from {@link #onRestore(Bundle)}. */
    default void onViewStateRestored(Bundle savedInstanceState) {
    }

    /** Called from {@link #onSave(Bundle)}. */
    default void saveState(Bundle outState) {
        LifecycleUtils.dispatchSave(this, outState);
    }

    /** Called from {@link #onSave(Bundle)}. */
    default void onSaveInstanceState(Bundle outState) {
    }

    /** Called from {@link #onDestroy()}. */
    default void onDestroyView() {
    }

    /** Called from {@link #onDestroy()}. */
    default void unsubscribeBus() {
    }

    /** Called from {@link #onDestroy()}. */
    default void onDetach() {
        LifecycleUtils.dispatchDestroy(this);
    }

    /** Called from {@link #onBackPress()}. */
    default boolean handleBack() {
        return false;
    }

    /** Called from {@link #onBackPress()}. */
    default boolean allowsBackNavigation() {
        return false;
    }

    /** Called from {@link #onBackPress()}. */
    default boolean onBackPressed() {
        return false;
    }

    default void onLowMemory() {
    }

    /**
     * The component's view was added to its screen outside of the host's dispatch (a detail
     * screen's header): it starts.
     */
    default void onAttached() {
        onStart();
    }

    /**
     * The component's view, added by {@link #onAttached()}, is shown: it resumes.
     */
    default void onShown() {
        onResume();
    }

    /**
     * @return whether the component's map is ready; false where there is none
     */
    default boolean isMapReady() {
        return false;
    }
}
