/*
 * Form that shows account field rows, returns their fields and checks them.
 */
package app.createaccount;

import app.main.ticket.createaccount.model.AccountField;

import java.util.Collection;
import java.util.List;

public interface CreateAccountView
{
    void setEntries(List<AccountField> result);

    Collection<AccountField> getFields();

    boolean validate();
}
