/*
 * Builds one row view per account field inside a container and validates those rows. setEntries
 * stores the fields in insertion order, keyed by their key. rebuildFields then creates a binder
 * and rules for each field's type, adds the binder to the container and binds the field. validate
 * first checks each binder on its own. Only if all pass does it check each field that names a
 * compare key against the field stored under that key.
 */
package app.createaccount;

import android.view.ViewGroup;

import app.main.ticket.createaccount.binder.FieldBinder;
import app.main.ticket.createaccount.binder.FieldBinderFactory;
import app.main.ticket.createaccount.model.AccountField;
import app.main.ticket.createaccount.model.InvalidFieldException;
import app.main.ticket.createaccount.rules.FieldRules;
import app.main.ticket.createaccount.rules.FieldRulesFactory;
import app.main.ticket.createaccount.rules.FieldValidation;

import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates multiple data binders based on configuration data
 */
public class DynamicAccountForm implements CreateAccountView
{
    private final ViewGroup container;

    private final FieldBinderFactory binderFactory;
    private FieldRulesFactory rulesFactory;

    // these are ordered
    private Map<String, AccountField> fields = new LinkedHashMap<>();
    /**
     * Holds only the binders the factory returned as non-null, in field order; validate iterates
     * this list, not the map.
     */
    private List<FieldBinder> binders = new ArrayList<>();

    public DynamicAccountForm(ViewGroup container, FieldBinderFactory factory, FieldRulesFactory rules)
    {
        this.container = container;
        this.binderFactory = factory;
        this.rulesFactory = rules;
    }

    @Override
    public void setEntries(List<AccountField> result)
    {
        fields.clear();
        binders.clear();

        if (result != null)
        {
            for (AccountField account : result)
            {
                // A repeated key replaces the earlier field but keeps the position of its first
                // insertion.
                fields.put(account.getKey(), account);
            }
        }

        rebuildFields();
    }

    @Override
    public Collection<AccountField> getFields()
    {
        // A live view of the map's values in row order, not a copy; a later setEntries empties it.
        return fields.values();
    }

    @Override
    public boolean validate()
    {
        boolean valid = true;

        // basic field requirement validation
        for (FieldBinder binder : binders)
        {
            // The non-short-circuit & makes isValid run on every binder, even after one has
            // failed.
            valid = valid & binder.isValid();
        }

        // comparative field validation
        if (valid)
        {
            for (FieldBinder field : binders)
            {
                AccountField field1 = field.getField();

                if (field1 != null)
                {
                    // does this field compare to another.
                    if (AppUtils.hasText(field1.getCompareKey()))
                    {
                        // For a field whose compare key is "a", field2 is the entry stored under
                        // "a", or null if no field has that key.
                        AccountField field2 = fields.get(field1.getCompareKey());

                        FieldValidation validator = new FieldValidation(field1, field2);
                        boolean isFieldValid = validator.isValid();

                        if (!isFieldValid)
                        {
                            field.setError(validator.getError());
                        }

                        // A failed comparison sets the error on the first field's row; the loop
                        // continues through every remaining comparison.
                        valid = valid & isFieldValid;
                    }
                }
            }
        }

        return valid;
    }

    private void rebuildFields()
    {
        // Removes old rows so that repeated setEntries calls do not stack views.
        container.removeAllViews();
        binders.clear();

        for (AccountField account : fields.values())
        {
            // When the factory returns null for a type, that field gets no row and is never
            // validated, yet it stays in fields and so in getFields.
            FieldBinder binder = binderFactory.createBinder(account.getType());
            FieldRules rules = rulesFactory.getRules(account.getType());

            if (binder != null)
            {
                container.addView(binder);
                binders.add(binder);

                binder.setTag(account.getKey());

                // propagate the color
                ColorUtils.applyColors(binder);

                // A bind failure is only logged; the row stays in the container and in binders, so
                // it still takes part in validation.
                try
                {
                    binder.bind(account, rules);
                } catch (InvalidFieldException e)
                {
                    Logger.log("GenericCreateAccountDataBinder", "onDataChanged: " + e.getMessage());
                }
            }
        }
    }
}
