package com.pritelor.push.urbanairship;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.urbanairship.UAirship;
import com.urbanairship.richpush.RichPushMessage;
import com.urbanairship.richpush.RichPushUser;
import com.urbanairship.widget.UAWebView;
import com.urbanairship.widget.UAWebViewClient;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.fragments.BaseFragment2;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.emptyview.EmptyView;

import analytics.AnalyticsComponent;
import app.info.ProductBase;
import push.PushAppComponent;
import push.analytics.RichPushTappedEvent;
import push.config.PushConfig;

/**
 * Fragment displaying the details of a push message for Urban Airship.
 */
public class UrbanAirshipMessageFragment extends BaseFragment2 {
    protected UAWebView webView;

    protected EmptyView emptyView;
    private String messageId;
    /**
     * Set only by loadMessage; stays null when the message was never found, which showEmptyState
     * relies on.
     */
    private RichPushMessage message;
    /**
     * Boxed and assigned only together with message, so it is non-null whenever message is
     * non-null.
     */
    private Boolean isRead;
    private PushConfig emptyViewStyle;

    /**
     * Default constructor.
     */
    public UrbanAirshipMessageFragment() {
        emptyViewStyle = ProductBase.getInstance().getModule(PushAppComponent.class).getPushConfig();
    }

    /**
     * Hides the web view and shows the error state; if a message was loaded but was unread before
     * opening, it is marked unread again.
     */
    private void showEmptyState() {
        webView.setVisibility(View.GONE);

        emptyView.setState(-1);
        emptyView.setVisibility(View.VISIBLE);

        if (message != null) {
            // isRead holds the read flag captured before markRead() was called in loadMessage, not the
            // current one.
            if (!this.isRead) {
                message.markUnread();
            }
        }
    }

    /**
     * Method for loading the message for the given ID.
     *
     * @param id The message ID to load.
     * @return <code>true</code> if the message was loaded, <code>false</code> if not (i.e. the message could not be
     * found).
     */
    private boolean loadMessage(String id) {
        // Returns null when the inbox does not hold this id yet; the caller then waits for an
        // inbox refresh and retries.
        message = UAirship.shared().getInbox().getMessage(id);
        if (message != null) {
            // Track push tap event
            ProductBase.getInstance().getModule(AnalyticsComponent.class).getAnalyticsTrackUseCase().track(
                    new RichPushTappedEvent(message.getMessageId(), message.getTitle(), message.getSentDate()),
                InboxMessageTransform.instance);
            // Captured before markRead() below, so it records whether the message was read before this
            // screen opened.
            isRead = message.isRead();

            if (getActionBar() != null) {
                getActionBar().setTitle(message.getTitle());
            }

            // Installs the client again before loading the message, so the auth and error handling
            // apply to this load.
            webView.setWebViewClient(createWebViewClient());
            webView.loadRichPushMessage(message);
            message.markRead();

            return true;
        }

        return false;
    }

    /**
     * Creates a {@link WebViewClient}.
     *
     * @return A {@link WebViewClient} instance.
     */
    protected WebViewClient createWebViewClient() {
        return new UAWebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only errors from hosts starting with this prefix switch to the empty state;
                // failures from other hosts in the page are ignored.
                if (request.getUrl().getHost() != null && request.getUrl().getHost().startsWith("device-api.urbanairship.com")) {
                    Logger.log("UrbanAirshipPushMessageFragment", "Error when loading message id " + UrbanAirshipMessageFragment.this.messageId + " in WebView");
                    showEmptyState();
                }
            }

            @Override
            @SuppressLint("MissingSuperCall")
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Answers HTTP auth challenges from the inbox host with the inbox user credentials,
                // without the base class handling; other hosts are refused.
                if (!"device-api.urbanairship.com".equals(host)) {
                    handler.cancel();
                    return;
                }
                RichPushUser authCredentials = UAirship.shared().getInbox().getUser();
                handler.proceed(authCredentials.getId(), authCredentials.getPassword());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Uri uri = Uri.parse(url);
                // Links using the app's own scheme are routed to in-app navigation and kept out of
                // the WebView.
                if (UrbanAirshipMessageFragment.this.requireContext().getString(StringResourceIds.app_url_scheme).equals(uri.getScheme())) {
                    Navigator.navigate(new Nav(uri));
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Returns here, so no load is attempted while the inbox cannot be accessed.
        if (!UAirship.isTakingOff() && !UAirship.isFlying()) {
            Logger.log("UrbanAirshipPushMessageFragment", "Urban Airship is not taking off and not flying. Can't access inbox.");
            showEmptyState();
            return;
        }

        if (getNav() != null) {
            messageId = getNav().getSerial();

            // First, try to load the passed message in-memory
            if (loadMessage(messageId)) {
                return;
            }

            // Otherwise, wait for the inbox callback and try again.
            UAirship.shared()
                    .getInbox()
                    .fetchMessages(
                            success -> {
                                // The callback runs on every refresh result; a failed refresh or a
                                // still-missing id ends in the empty state.
                                if (success && loadMessage(messageId)) {
                                    return;
                                }

                                Logger.log(
                                        "UrbanAirshipPushMessageFragment",
                                        "Message with id " + messageId + " could not be found."
                                );
                                showEmptyState();
                            }
                    );
        } else {
            Logger.log("UrbanAirshipPushMessageFragment", "Nav is null.");
            showEmptyState();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears every inherited menu item so this screen shows none.
        if (menu != null) {
            menu.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create webview.
        webView = new UAWebView(container.getContext());
        // A client is set at creation so the view has one even before a message loads; loadMessage
        // replaces it.
        webView.setWebViewClient(createWebViewClient());

        final ViewGroup.LayoutParams webViewLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        webView.setLayoutParams(webViewLayoutParams);

        // Create empty view.
        EmptyView.EmptyViewBuilder emptyViewBuilder;
        emptyView = new EmptyView(getContext());
        emptyViewBuilder = EmptyView.EmptyViewBuilder.of(emptyView);
        emptyViewBuilder.setTitle(emptyViewStyle.getInboxErrorStateTitle());
        emptyViewBuilder.setSubtitle(emptyViewStyle.getMessageErrorStateSubtitle());
        emptyViewBuilder.setIconRes(-1);
        emptyViewBuilder.build();
        // Hidden until showEmptyState; both views share a FrameLayout, so only one should be
        // visible.
        emptyView.setVisibility(View.GONE);

        // Add views to container.
        final FrameLayout layout = new FrameLayout(container.getContext());
        layout.addView(webView);
        layout.addView(emptyView);

        return layout;
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
