/*
 * Carries one immutable flag through the event bus; it is set at construction and read by
 * subscribers through isEnabled.
 */
package app.core.platform.schedule.share;

/**
 * Posted on the event bus when the sharing of the attendee's schedule is switched on or off.
 */
public class ShareStatusChangedEvent {

    private final boolean enabled;

    public ShareStatusChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return whether the schedule is shared now
     */
    public boolean isEnabled() {
        return enabled;
    }
}
