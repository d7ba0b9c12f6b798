/*
 * Binds a session's poll cursor. The base adapter shows the question, bindView tags the row and
 * chooses its click action, and showOptions turns the options JSON into a choice dialog that
 * reports votes through OnVoteListener. selectable is fixed at construction while pollSelected can
 * change later; both are read only when a row is bound.
 */
package com.selbero.azimov.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.selbero.azimov.content.live.SessionPolls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live polls of a session, from the rows of {@link SessionPolls}: each row shows the poll's
 * question and is tagged with the poll's id (Integer). While polls are selectable (or one poll is
 * selected) a row click shows the poll's options to vote; a single-choice poll takes one option,
 * a multiple-choice poll any number. Otherwise a row click goes to the poll click listener.
 */
public class PollsAdapter extends BaseCursorAdapter {

    /**
     * Called with the poll voted on and the ids of the options chosen.
     */
    public interface OnVoteListener {
        /**
         * The first argument receives the poll's id as read from the row's _id column.
         */
        void onVote(int pollOptionId, List<Integer> optionIds);
    }

    private final boolean selectable;
    private final OnVoteListener voteListener;
    private View.OnClickListener pollClickListener;
    private boolean pollSelected;

    public PollsAdapter(Context context, boolean selectable, OnVoteListener voteListener) {
        super(context, null, null);
        this.selectable = selectable;
        this.voteListener = voteListener;
    }

    public void setOnPollClickListener(View.OnClickListener listener) {
        this.pollClickListener = listener;
    }

    /**
     * @param pollSelected whether one poll is shown, so its options can be voted
     */
    public void setPollSelected(boolean pollSelected) {
        // Nothing is notified, so rows already bound keep their former click action until they are
        // bound again.
        this.pollSelected = pollSelected;
    }

    @Override
    protected int getTitleColumn(Cursor cursor) {
        return cursor.getColumnIndex("question");
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // Read into final locals now, since the cursor is moved to other rows before the click
        // runs.
        final int pollId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        final String type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
        final String options = cursor.getString(cursor.getColumnIndexOrThrow("options"));
        view.setTag(pollId);

        if (selectable || pollSelected) {
            setClickListener(view, v -> showOptions(context, pollId, type, options));
        } else {
            setClickListener(view, pollClickListener);
        }
    }

    private void showOptions(Context context, final int pollId, String type, String options) {
        final List<Integer> ids = new ArrayList<>();
        final List<String> labels = new ArrayList<>();
        try {
            // A null options column is parsed as an empty array, which ends in no dialog.
            JSONArray array = new JSONArray(options == null ? "[]" : options);
            for (int i = 0; i < array.length(); i++) {
                Object option = array.get(i);
                if (option instanceof JSONObject) {
                    JSONObject o = (JSONObject) option;
                    // Object entries use their id field, else their index; the label is text, else
                    // name, else empty. For example [{"id":7,"text":"Red"},"Blue"] gives ids 7 and
                    // 1 and labels Red and Blue.
                    ids.add(o.optInt("id", i));
                    labels.add(o.optString("text", o.optString("name")));
                } else {
                    ids.add(i);
                    labels.add(String.valueOf(option));
                }
            }
        } catch (org.json.JSONException e) {
            // Malformed JSON is dropped silently: no dialog and no vote.
            return;
        }
        if (ids.isEmpty()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String[] items = labels.toArray(new String[0]);
        // Only the MULTIPLE type name gives checkboxes; any other type, null included, gives a
        // single-choice list.
        if (SessionPolls.PollType.MULTIPLE.name().equals(type)) {
            final boolean[] checked = new boolean[items.length];
            // The listener writes into the same array the OK button reads, so the checks are held
            // until OK.
            builder.setMultiChoiceItems(items, checked, (dialog, which, isChecked) -> checked[which] = isChecked);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                List<Integer> chosen = new ArrayList<>();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        chosen.add(ids.get(i));
                    }
                }
                // If nothing is checked, no vote is reported.
                if (!chosen.isEmpty() && voteListener != null) {
                    voteListener.onVote(pollId, chosen);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
        } else {
            // A tap votes at once with one id; this branch has no OK button.
            builder.setItems(items, (dialog, which) -> {
                List<Integer> chosen = new ArrayList<>();
                chosen.add(ids.get(which));
                if (voteListener != null) {
                    voteListener.onVote(pollId, chosen);
                }
            });
        }
        builder.show();
    }
}
