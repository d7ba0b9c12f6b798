/*
 * Subclass of ScheduleController that changes only how the filter is restored: the nav's category,
 * when it reads as a number, becomes the top filter.
 */
package com.selbero.azimov.ads;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.callbacks.ScheduleHost;
import com.selbero.azimov.util.CryptoUtils;

/**
 * Drives the schedule of "/schedule_with_categories": the category of the link is taken as the
 * top filter, so the sessions of that category and of every category below it are listed (the
 * plain schedule keeps the sessions of the category itself).
 */
public class LoginAuthenticatorV2 extends ScheduleController {

    public LoginAuthenticatorV2(ScheduleHost host, Nav user) {
        super(host, user);
    }

    @Override
    protected void restoreFilterSelection() {
        if (user != null) {
            // A null result, from a missing nav category or one that does not read as a number,
            // leaves the filters as they were.
            Long category = CryptoUtils.toLong(user.getCategory(), (Long) null);
            if (category != null) {
                filters.setTopFilter(category, false);
            }
        }
    }
}
