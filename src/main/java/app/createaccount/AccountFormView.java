/*
 * Form view that receives account fields and hears when creation succeeds.
 */
package app.createaccount;

import app.core.view.BaseView;
import app.main.ticket.createaccount.model.AccountField;

import java.util.List;

public interface AccountFormView extends BaseView<List<AccountField>>
{
    void onAccountCreated();
}
