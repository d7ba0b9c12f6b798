/*
 * Hosts the startup intro. On first creation it places an IntroPagerFragment for the STARTUP type
 * in the content frame, and a theme flag decides whether the action bar is styled or hidden. While
 * resumed it listens on EventBus: a ReplaceInfo event stacks the given fragment over the intro
 * with the tag login, and a ProfileVisibleEvent removes that fragment. Back presses go first to a
 * FragmentHost in the content frame; otherwise the activity sets result 342, the same code
 * IntroPagerFragment uses in finishIntro.
 */
package com.pritelor.screen.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pritelor.core.activity.theme.ThemeApplier;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.ads.DialogFactory;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.NavResolver;
import com.selbero.azimov.agenda.navigation.ReplaceInfo;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.content.DbMigration;
import com.selbero.azimov.content.EventBus;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.util.AppUtils;

import com.squareup.otto.Subscribe;

public class LoaderIntroActivity extends AppCompatActivity {
    private ThemeApplier actionBarHelper;
    private DialogFactory trackingHelper;

    private boolean loginShown;

    private void showIntroText() {
        ActionBar actionBar = getSupportActionBar();
        // The title is applied only to an action bar that has a custom view.
        if (actionBar == null || actionBar.getCustomView() == null) {
            return;
        }

        // Use the resolved title of the intro nav, if there is one.
        String title = NavResolver.getInstance().resolve(new Nav("/intro"));
        if (AppUtils.hasText(title)) {
            actionBarHelper.setTitle(title);
        }
    }

    private void showStartupIntro() {
        // show startup intro
        IntroPagerFragment fragment = IntroPagerFragment.newInstance(DbMigration.IntroType.STARTUP);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(ResourceIds.content_frame, fragment);
        ft.commit();
    }

    @Subscribe
    public void onAttendeeLogin(AttendeeManager.ProfileVisibleEvent profileVisibleEvent) {
        FragmentManager fm = getSupportFragmentManager();
        // Does nothing unless a fragment tagged login, as added by replaceInfo, is present.
        Fragment fragment = fm.findFragmentByTag("login");
        if (fragment == null) {
            return;
        }

        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        if (loginShown) {
            // Once a login fragment has been shown, back starts this activity again and finishes
            // the current one instead of popping the stack.
            startActivity(new Intent(this, LoaderIntroActivity.class));
            this.finish();
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds.content_frame);
            if (fragment != null && (fragment instanceof FragmentHost)) {
                // The hosted fragment can consume back, as IntroPagerFragment does on its last
                // page.
                if (((FragmentHost) fragment).handleBackPressed()) {
                    return;
                }
            }
            setResult(342);
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.intro_activity);

        trackingHelper = new DialogFactory(this);
        // Skipped on recreation because the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            showStartupIntro();
        }

        actionBarHelper = new ThemeApplier(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar is hidden along with the padding view unless the theme sets
            // intro_show_action_bar to true.
            if (ThemeResources.getBoolean("intro_show_action_bar", false)) {
                actionBarHelper.applyThemes();
                showIntroText();
            } else {
                findViewById(ResourceIds.view_padding).setVisibility(View.GONE);
                actionBar.hide();
            }
        }
    }

    @Override
    protected void onPause() {
        // Unregisters before pausing, so no bus event reaches the activity while it is paused.
        EventBus.instance.unregister(this);
        super.onPause();
        trackingHelper.pause();
    }

    @Override
    protected void onResume() {
        EventBus.instance.register(this);
        super.onResume();
        trackingHelper.resume();
    }

    @Subscribe
    public void replaceInfo(ReplaceInfo replaceInfo) {
        this.loginShown = true;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Added over the intro rather than replacing it, under the tag that onAttendeeLogin looks
        // up.
        ft.add(ResourceIds.content_frame, replaceInfo.getFragment(), "login");
        // On the back stack so that back can remove it.
        ft.addToBackStack(null);
        ft.commit();
    }
}
