/*
 * Runnable that loads a saved HTML file into the game_rules web view inside a given root view.
 * GameRulesFragment posts it to the main thread.
 */
package com.selbero.azimov.game;

import android.view.View;
import android.webkit.WebView;

import com.selbero.azimov.ResourceIds;

import java.io.File;

/**
 * @class RulesPageLoader
 */
class RulesPageLoader implements Runnable {
    final View view;
    final File htmlFile;

    RulesPageLoader(GameRulesFragment gameRulesFragment, View view, File htmlFile) {
        this.view = view;
        this.htmlFile = htmlFile;
    }

    @Override
    public void run() {

        // load in the web view
        WebView webView = view.findViewById(ResourceIds.game_rules);
        // toURI turns the file path into a file: URI string that the web view can open.
        webView.loadUrl(htmlFile.toURI().toString());
    }
}
