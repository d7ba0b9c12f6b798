/*
 * Stand-in for the Urban Airship SDK's web view (see com.urbanairship.UAirship): no message
 * bodies are served, so a message shows as a page with its title.
 */
package com.urbanairship.widget;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.urbanairship.richpush.RichPushMessage;

public class UAWebView extends WebView {

    public UAWebView(Context context) {
        super(context);
    }

    public void loadRichPushMessage(RichPushMessage message) {
        if (message == null) {
            return;
        }
        String title = message.getTitle() == null ? "" : TextUtils.htmlEncode(message.getTitle());
        loadDataWithBaseURL(null, "<html><body><h3>" + title + "</h3></body></html>", "text/html", "utf-8", null);
    }
}
