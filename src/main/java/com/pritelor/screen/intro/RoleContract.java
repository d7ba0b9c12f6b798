/*
 * View contract that IntroPresenter drives: it shows the filtered pages, moves to a page position
 * and ends the intro.
 */
package com.pritelor.screen.intro;

import com.selbero.azimov.content.DbMigration;

import app.core.view.BaseFragment;

import java.util.List;

public interface RoleContract extends BaseFragment {
    void finishIntro();

    void showPages(List<DbMigration> list);

    void setCurrentPage(int i);
}
