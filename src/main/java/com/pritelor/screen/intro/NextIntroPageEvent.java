/*
 * Carries one flag from a finished intro page to IntroPresenter over the event bus; the flag is
 * fixed when the event is built and read straight from the public field.
 */
package com.pritelor.screen.intro;

/**
 * Posted on the event bus when an intro page is done; IntroPresenter then moves to the next page.
 */
public class NextIntroPageEvent {

    /**
     * True to move on within the pages already shown; false to filter the fetched pages again
     * first, so pages enabled by the finished page are included.
     */
    public final boolean reuseFiltered;

    public NextIntroPageEvent(boolean reuseFiltered) {
        this.reuseFiltered = reuseFiltered;
    }
}
