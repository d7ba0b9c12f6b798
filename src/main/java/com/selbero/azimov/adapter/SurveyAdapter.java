/*
 * Binds survey rows through DataExtensionAdapter, then hands every DataRowView it bound to the
 * AnswerRegistry; a null registry or any other view type is skipped.
 */
package com.selbero.azimov.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ads.AnswerRegistry;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.RowType;
import com.selbero.azimov.view.DataRowView;

import org.json.JSONObject;

/**
 * Data extension rows of a survey: every form row bound is registered with the screen's
 * {@link AnswerRegistry}, so the answers and validity of all rows can be gathered.
 */
public class SurveyAdapter extends DataExtensionAdapter {

    private final AnswerRegistry registry;

    public SurveyAdapter(FragmentActivity activity, Cursor c, String detailId, RowType.RowKindType rowKind,
                         boolean inverted, String pageId, JSONObject rowJson, DataObject analyticsItem,
                         AnswerRegistry registry) {
        super(activity, c, detailId, rowKind, inverted, pageId, rowJson, analyticsItem);
        this.registry = registry;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Registered after the base binding, so the registry gets a row that already holds this
        // cursor row's content. Because views are recycled, the same view may be registered on
        // every bind.
        if (registry != null && view instanceof DataRowView) {
            registry.register((DataRowView) view);
        }
    }
}
