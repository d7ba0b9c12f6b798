/*
 * Lets a screen steer the activity hosting it: navigation and clearing the back stack, title,
 * subtitle, loading state, action bar, menu refresh, tabs, hiding the keyboard, and creating a
 * fragment for a mode.
 */
package com.selbero.azimov.callbacks;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.navigation.ReplaceInfo;
import com.selbero.azimov.model.FragmentMode;

public interface ScreenHost {
    boolean isShowingMenu();

    TextCallback getTextCallback();

    boolean isNavigating();

    void navigateTo(Nav nav, String transactionName);

    void clearBackStack();

    androidx.fragment.app.FragmentManager getFragmentManager();

    void refreshMenu();

    void setTitle(CharSequence name);

    void setLoading(boolean loading);

    void setSubtitle(String subtitle);

    ReplaceInfo getReplaceInfo();

    void setActionBarVisible(boolean visible);

    Fragment createFragment(FragmentMode mode);

    void hideKeyboard();

    void setTabIndex(int shareTab);

    /**
     * Two accessors follow: a FragmentActivity for support fragments, and a plain Activity.
     */
    FragmentActivity getFragmentActivity();

    Activity getActivity();
}
