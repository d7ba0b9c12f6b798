/*
 * Binds a form row to an item and a form id, and reads its answers straight from the RadioGroups
 * found anywhere below it, searched depth first. Row validity is worked out from those groups on
 * each call, while form validity is only what setValidity last stored; the two are kept apart.
 */
package com.selbero.azimov.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.forms.ActionView;

import java.util.ArrayList;
import java.util.List;

/**
 * A form row of a details screen (feedback questions of an item): each question is a
 * {@link RadioGroup} of answers inside the row.
 */
public class DataRowView extends LinearLayout {

    // the item the form is about, and the form (feedback set) shown
    private DataObject item;
    /**
     * 0 when setData was given null.
     */
    private int formId;
    // validity of the whole form the row belongs to
    private boolean formValid = true;

    public DataRowView(Context context) {
        super(context);
    }

    public DataRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the row to an item and the form shown for it.
     */
    public void setData(DataObject item, Integer formId) {
        this.item = item;
        this.formId = formId != null ? formId : 0;
    }

    public DataObject getItem() {
        return item;
    }

    public int getFormId() {
        return formId;
    }

    /**
     * @return true when every question of the row has an answer
     */
    public boolean isValid() {
        // A row with no RadioGroup has nothing unanswered and so counts as valid.
        for (RadioGroup group : findGroups(this, new ArrayList<>())) {
            if (group.getCheckedRadioButtonId() == View.NO_ID) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the validity of the whole form; the row is shown activated while it is valid.
     */
    public void setValidity(boolean valid) {
        formValid = valid;
        setActivated(valid);
    }

    public boolean isFormValid() {
        return formValid;
    }

    /**
     * @return the answers chosen in the row, by question
     */
    public List<ActionView> getAnswers() {
        List<ActionView> answers = new ArrayList<>();
        List<RadioGroup> groups = findGroups(this, new ArrayList<>());
        // The index i is the group's place in depth-first order and counts unanswered groups too,
        // so with three groups and only the first and third answered, the answers carry indices 0
        // and 2.
        for (int i = 0; i < groups.size(); i++) {
            RadioGroup group = groups.get(i);
            // For an unanswered group the id is View.NO_ID, the lookup finds no RadioButton and
            // the group adds nothing.
            View checked = group.findViewById(group.getCheckedRadioButtonId());
            if (checked instanceof RadioButton) {
                answers.add(new ActionView(i, ((RadioButton) checked).getText().toString()));
            }
        }
        return answers;
    }

    /**
     * Appends to out and returns it; a RadioGroup is not searched further, so groups nested inside
     * another group are not collected.
     */
    private static List<RadioGroup> findGroups(ViewGroup parent, List<RadioGroup> out) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof RadioGroup) {
                out.add((RadioGroup) child);
            } else if (child instanceof ViewGroup) {
                findGroups((ViewGroup) child, out);
            }
        }
        return out;
    }
}
