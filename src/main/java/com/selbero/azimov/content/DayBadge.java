package com.selbero.azimov.content;

/**
 * An entry of the event's index (exhibitors, sponsors and the other listed entities).
 */
public class DayBadge extends DataObject {

    public static final String TYPE = "index";

    public DayBadge(long serial) {
        super(TYPE, serial);
    }

    @Override
    protected void loadFromDatabase() {
        loadRow();
    }
}
