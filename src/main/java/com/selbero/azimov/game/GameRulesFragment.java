/*
 * Shows the localized game rules in a web view. On the serial background executor it rewrites
 * links that start with "/// to use the app's URL scheme and writes the HTML to game_rules.html in
 * app storage. It then posts a RulesPageLoader to the main thread to load that file. If there is
 * no rules string, or writing fails, the web view is left unloaded.
 */
package com.selbero.azimov.game;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.selbero.azimov.Controller;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.content.AppInfo;
import com.selbero.azimov.fragments.BaseEventFragment;
import com.selbero.azimov.services.ThreadManager;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.FileCopier;
import com.selbero.azimov.util.Logger;

import app.config.LocalizedStrings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * @class GameRulesFragment
 */
public class GameRulesFragment extends BaseEventFragment {

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutIds.fragment_game_rules, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setup the header fragment
        final GameHeaderFragment headerFragment = new GameHeaderFragment();
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(ResourceIds.game_header, headerFragment);
        ft.commit();

        // check the rules
        final String urlScheme = getString(StringResourceIds.app_url_scheme);
        // The URL scheme is read before the task starts, and the lambda only uses the captured
        // string.
        ThreadManager.getSerial().execute(() -> {

            final String rules = LocalizedStrings.getActionsRules();
            // With no localized rules, nothing is written and no page load is posted.
            if (rules == null) {
                return;
            }

            final File rulesFile = new File(AppInfo.getStorageDir(Controller.getAppContext()), "game_rules.html");

            // replace the "/// prefix with the app url scheme
            final String modifiedRules = rules.replaceAll("\"\\/\\/\\/", "\"" + urlScheme + ":///");

            // The regex needs a double quote directly before three slashes, so href="///rules"
            // becomes href="<scheme>:///rules", while slashes not preceded by a quote stay as they
            // are.
            try {

                // write rules to the file, and then load that into the web view
                final InputStream in = new ByteArrayInputStream(modifiedRules.getBytes(StandardCharsets.UTF_8));
                FileCopier.copy(in, rulesFile);
                // WebView must be used on the main thread, so the load is posted there once the
                // file is complete.
                AppUtils.runOnMainThread(new RulesPageLoader(this, view, rulesFile));
            } catch (IOException e) {
                // A write failure is only logged, and no page load is posted.
                Logger.error("GameLeaderRules_F", "HTML", e);
            }
        });
    }
}
