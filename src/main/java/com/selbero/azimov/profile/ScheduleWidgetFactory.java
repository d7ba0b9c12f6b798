/*
 * Builds the detail sections for a schedule page. Header, show-more description and schedule row
 * kinds get dedicated rows, each built from the inherited cursor, fragment holder and data object.
 * Every other kind is created by the superclass.
 */
package com.selbero.azimov.profile;

import com.selbero.azimov.agenda.rows.DescriptionRow;
import com.selbero.azimov.agenda.rows.EventHeaderRow;
import com.selbero.azimov.agenda.rows.MeetingScheduleRow;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.callbacks.Section;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.RowType;
import app.interests.sections.DetailSectionFactory;

/**
 * Factory class to generate schedule widgets
 */
public class ScheduleWidgetFactory extends SectionFactory {

    public ScheduleWidgetFactory(DataObject data, FragmentHolder fragmentHolder, DetailSectionFactory sectionFactory) {
        super(data, fragmentHolder, sectionFactory);
    }

    @Override
    protected Section createWidget(RowType.RowKind rowKind) {
        // There is no default branch, so any kind not listed here falls through to the superclass
        // after the switch.
        switch (rowKind) {
            case HEADER:
                return new EventHeaderRow(cursor, fragmentHolder, dataObject);

            case DESCRIPTION_SHOW_MORE:
                return new DescriptionRow(cursor, fragmentHolder, dataObject);

            case SCHEDULE:
                return new MeetingScheduleRow(cursor, fragmentHolder, dataObject);
        }

        return super.createWidget(rowKind);
    }

}
