/*
 * A detail section row, built in code rather than from a layout, that opens the surveys screen for
 * the record shown. The record passed to the constructor reaches the click handler as item. A
 * click builds a nav with the record's kind and serial as params and hands it to the navigator.
 */
package app.survey.detail;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbero.azimov.R;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.rows.DetailsSection;
import com.selbero.azimov.callbacks.FragmentHolder;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.util.Navigator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail section of type "survey": a row that opens the surveys linked to the shown record
 * (the surveys screen reads the record's type and id from the "obj_types" and "id" params).
 */
public class SurveyRecord extends DetailsSection {

    /** The path of the surveys screen (the surveys component's path). */
    static final String SURVEYS_PATH = "/surveys";

    public SurveyRecord(Cursor cursor, FragmentHolder host, DataObject item) {
        super(cursor, host, item);
    }

    @Override
    protected View createContentView(ViewGroup parent) {
        Context context = parent.getContext();
        // Vertical, so the subtitle sits under the title.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.survey_row_padding);
        row.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(R.string.surveys_details_section_title);
        row.addView(title);

        TextView subtitle = new TextView(context);
        subtitle.setText(R.string.surveys_details_section_subtitle);
        row.addView(subtitle);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The nav is built at click time from the item, not when the view is created.
                Navigator.navigate(surveysNav(item));
            }
        });
        return row;
    }

    /**
     * @return the nav of the surveys linked to the record: a session's (a session record's type is
     * "event"), an entity's (an index item's), else those of the record's type
     */
    static Nav surveysNav(DataObject record) {
        Nav nav = Nav.forPath(SURVEYS_PATH);
        try {
            // The class is checked before the type. A DateBadge gives "session", a DayBadge gives
            // "entity", and any other record gives its own type. The serial is passed as text, so
            // serial 42 becomes "42".
            nav.loadParams(new JSONObject()
                    .put("obj_types", record instanceof DateBadge ? "session"
                            : record instanceof DayBadge ? "entity" : record.getType())
                    .put("id", String.valueOf(record.getSerial())));
        } catch (JSONException e) {
            // put only throws for a null key
        }
        // The nav is returned even when loading its params fails.
        return nav;
    }
}
