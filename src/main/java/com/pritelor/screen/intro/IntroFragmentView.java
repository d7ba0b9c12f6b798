package com.pritelor.screen.intro;

import app.core.view.BaseFragment;

/**
 * View side of the intro page presenter, implemented by IntroFragment.
 */
public interface IntroFragmentView extends BaseFragment {

    /**
     * Puts the user's name in place of the {:user_full_name:} placeholder of the title.
     */
    void replaceUserName();
}
