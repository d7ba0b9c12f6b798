/*
 * Builds an About screen as one scrolling list by appending views to a MergeAdapter, following a
 * JSON array of section descriptors taken from app config. loadContent parses that array and
 * passes each entry, by its "type", to an add helper that appends a logo, a text block or a
 * clickable card; it then installs the adapter. Card clicks call the static actions at the bottom:
 * the feedback email, the data protection email, rating, the tell-a-friend dialog or opening a
 * URL. useIcons is set at the start of loadContent and read by most card helpers, so they must run
 * after that point. When the navigation action is "send_feedback", the feedback email opens right
 * after the list is built.
 */
package com.selbero.azimov.fragments;

import androidx.loader.content.Loader;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.selbero.azimov.dialogs.TellAFriendDialog;
import com.selbero.azimov.game.AnalyticsEvent;
import com.selbero.azimov.game.Analytics;
import com.selbero.azimov.BoolRes;
import com.selbero.azimov.DimenRes;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.view.AzimovImageView;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.util.StorageUtils;

import app.base.config.AboutConfig;
import app.config.AppConfig;
import app.info.AppInfo;
import app.info.AppInfoFeedbackKt;
import app.info.AppInfoProvider;
import app.info.ProductBase;
import app.screen.tos.TosConfig;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutFragment extends BaseCursorFragment
{
    /**
     * Read by the settings, tell-a-friend, feedback, terms, powered-by and both data protection
     * cards to decide whether to show a left icon. addRateItem reads the same config flag
     * directly, and addWebsiteItem sets its icon regardless.
     */
    boolean useIcons;

    /**
     * Card for the "contact_data_protection_officer_url" section. It shares its default title and
     * icon with addPrivacyItem, but a click opens a URI instead of composing an email.
     */
    private void addDataProtectionItem(final MergeAdapter adapter, String title)    {
        // optString returns "" for a missing "title" and addDefaultItems passes null, so either
        // case falls back to the string resource.
        if (TextUtils.isEmpty(title)) {
            title = getAppContext().getString(StringResourceIds.SEMANTICS_privacy_contact_data_protection_officer);
        }
        ColorUtils.CardBuilder card = ColorUtils.CardBuilder.of(getActivity(), title);
        if (useIcons)
            card.setIcon(DrawableRes.ic_contact_data_protection_officer);

        card.setOnClickListener(view -> openPrivacyUri(getActivity()));
        adapter.addView(card.build(), true);
    }

    private void addInfoText(final MergeAdapter adapter)    {
        String infoText = "";
        // The device id line appears only when this boolean resource is true; otherwise only the
        // supplementary text can be shown.
        boolean infoShowUuid = getResources().getBoolean(BoolRes.info_show_uuid);
        if (infoShowUuid) {
            try {
                String uniqueId = AppUtils.getUniqueId(getActivity());

                // Only the high 64 bits of the parsed UUID are kept and made non-negative; for
                // example, high bits of -5 become 5, and x_uuid formats the string "5".
                long uniqueLong = UUID.fromString(uniqueId).getMostSignificantBits();
                // make the value positive
                uniqueLong = Math.abs(uniqueLong);
                // set the string version
                infoText = infoText + "";
                // The two line breaks separate the id line from the supplementary text that is
                // later placed in front of it.
                String lineBreak = "\n\n";
                infoText = infoText + lineBreak;
                infoText = infoText + getString(StringResourceIds.x_uuid, String.valueOf(uniqueLong));
            }
            catch (NullPointerException e) {
                // A null id makes UUID.fromString throw a NullPointerException, which closes the
                // hosting activity.
                getActivity().finish();
            }
        }

        // now prepare full message and send
        String commonText = getSupplementaryText();
        if (commonText != null) {
            // The supplementary text goes first. For example, "Hello" plus id 5 gives "Hello\n\n"
            // followed by the formatted id line. Without supplementary text, the block starts with
            // the two blank lines.
            infoText = commonText + infoText;
        }

        // When there is no supplementary text and the id line is disabled, no view is added at
        // all.
        if (!TextUtils.isEmpty(infoText)) {
            TextView textView = new AzimovTextView(getActivity());
            ColorUtils.applyText(infoText, textView);
            ThemeResources.FloatBuilder lineSpacing = ThemeResources.FloatBuilder.of(getActivity());
            lineSpacing.withResource(DimenRes.line_space_extra_description);

            // Extra line spacing comes from a themed dimen resource, with the spacing multiplier
            // left at 1.
            textView.setLineSpacing(lineSpacing.resolveFloat(), 1);
            // 10 density-independent units are converted to pixels and applied as padding on all
            // four sides.
            int dipRes = AppUtils.densityToPx(10);
            textView.setPadding(dipRes, dipRes, dipRes, dipRes);

            // The single-argument addView is used here, while the cards pass true to make their
            // rows enabled.
            adapter.addView(textView);
        }
    }

    private void addRateItem(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = getAppContext().getString(StringResourceIds.rate_this_app);
        }
        // Uses the same config flag that loadContent copies into useIcons, so the result matches
        // the other cards.
        boolean showIcon = AppConfig.isAboutSectionsShowLeftImage();

        ColorUtils.CardBuilder card = ColorUtils.CardBuilder.of(getActivity(), title);
        if (showIcon)
            card.setIcon(DrawableRes.ic_social_rate);

        // rateApp does nothing when offline, so a click can have no visible effect.
        card.setOnClickListener(view -> rateApp(getActivity()));

        adapter.addView(card.build(), true);
    }

    private void addFeedbackItem(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = getAppContext().getString(StringResourceIds.send_feedback);
        }
        ColorUtils.CardBuilder card = ColorUtils.CardBuilder.of(getActivity(), title);
        if (useIcons)
            card.setIcon(DrawableRes.ic_social_feedback);

        card.setOnClickListener(view -> sendFeedback(getActivity()));
        adapter.addView(card.build(), true);
    }

    private void openPoweredByWebsite() {
	    // Does nothing when offline or when the website string resource is empty.
	    if (ConnectionChecker.isConnected()) {
	        String website = getString(StringResourceIds.powered_by_website);
	        if (!TextUtils.isEmpty(website)) {
	            AppUtils.openUrl(getActivity(), website);
	        }
	    }
	}

    private void addTermsItem(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = getAppContext().getString(StringResourceIds.view_terms_of_service_title);
        }
	    ColorUtils.CardBuilder card = ColorUtils.CardBuilder.of(getActivity(), title);
        if (useIcons)
            card.setIcon(DrawableRes.ic_view_terms_of_service);

        card.setOnClickListener(view -> openTermsOfService(getActivity()));
        adapter.addView(card.build(), true);
    }

    @Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        // No loader is created and both loader callbacks are empty; the list is built entirely in
        // loadContent.
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // do nothing
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        // do nothing
    }

    @Override
    protected void loadContent()
    {
        // create an adapter
	    final MergeAdapter adapter = new MergeAdapter();
    	// Must be set before any section helper runs, because the card helpers read it while
    	// building.
    	useIcons = AppConfig.isAboutSectionsShowLeftImage();

	    // The literal passed to getAboutSections lists the same three sections, in the same order,
	    // as the fallback after the loop.
	    String config = AppConfig.getAboutSections("[{\"type\":\"info_image\"}, {\"type\":\"action_list\"}, {\"type\":\"info_text\"}]");

		// Set only after a recognized type is handled. A recognized section that adds nothing,
		// such as settings when none exist, still counts and blocks the fallback.
		boolean itemAdded = false;

		try {
			// get the config for about sections
			final JSONArray sections = new JSONArray(config);
			// loop through all the configs
			for (int i = 0; i < sections.length(); i++) {
				// get the next item
				final JSONObject object = sections.getJSONObject(i);
				// getString throws JSONException when "type" is missing, which ends the loop;
				// sections already appended stay in the adapter.
				final String type = object.getString("type");
				final String title = object.optString("title");
				switch (type) {
					// The default case uses continue, so unknown types skip the itemAdded
					// assignment below the switch.
					default:
						continue;
					case "info_image":
						// add the logo item
						addLogoItem(adapter);
						break;

					case "action_list":
						// add default items
						addDefaultItems(adapter);
						break;

					case "info_text":
						// add the text
						addInfoText(adapter);
						break;

					case "settings":
						// show settings if it's available
						addSettingsItem(adapter, title);
						break;
					case "ratethisapp":
						// rate the app
						addRateItem(adapter, title);
						break;

					case "tellafriend":
						// tell a friend
						addTellFriendItem(adapter, title);
						break;

					case "sendfeedback":
						// send feedback
						addFeedbackItem(adapter, title);
						break;

					case "view_terms_of_service":
						// view the terms of service
						addTermsItem(adapter, title);
						break;

					case "contact_data_protection_officer_email":
						// contact the data protection officer, email
						addPrivacyItem(adapter, title);
						break;

					case "contact_data_protection_officer_url":
						// contact the data protection officer, URL
						addDataProtectionItem(adapter, title);
						break;

					case "poweredby":
						// add powered by
						addPoweredByItem(adapter, title);
						break;

					// Each field tries its keys in order: title from "text" then "title"; URL from
					// "url", "link_url" then "link"; icon from "icon_android", "icon_url" then
					// "picture_url". For example, {"type":"url","title":"Site","link":"x"} gives
					// the title "Site" and the URL "x".
					case "custom":
					case "url":
						// some custom website
						String customTitle = object.optString("text");
						if (TextUtils.isEmpty(customTitle)) {
					        customTitle = object.optString("title");
						}
						String customUrl = object.optString("url");
						if (TextUtils.isEmpty(customUrl)) {
							customUrl = object.optString("link_url");
						}
						if (TextUtils.isEmpty(customUrl)) {
							customUrl = object.optString("link");
						}
						String customIcon = object.optString("icon_android");
						if (TextUtils.isEmpty(customIcon)) {
							customIcon = object.optString("icon_url");
						}
						if (TextUtils.isEmpty(customIcon)) {
							customIcon = object.optString("picture_url");
						}
						addWebsiteItem(adapter, customTitle, customUrl, customIcon);
						break;
				}
				// add item
				itemAdded = true;
			}
		} catch (JSONException e) {
			// A parse error is only logged. If it happened before the first recognized section,
			// the fallback below still fills the screen.
			Logger.log("About_Fragment", e.getMessage());
		}

		// Reached for an empty array such as "[]", for unparsable config, or when every type is
		// unknown. In each case it adds the same logo, default actions and text as the default
		// config.
		if (!itemAdded) {
			// add the logo item
			addLogoItem(adapter);
			// add the default items
			addDefaultItems(adapter);
			// add the text
			addInfoText(adapter);
		}

        // set
        setListAdapter((ListAdapter) adapter);

        final Nav nav = getNav();
	    // A deep link with the action "send_feedback" opens the feedback email right after the
	    // list is installed, using the application context.
	    if (nav != null && TextUtils.equals(nav.getAction(), "send_feedback")) {
            sendFeedback(getAppContext());
	    }
    }

    /**
     * Get the supplementary text
     * @return Supplementary text
     */
    protected String getSupplementaryText()
    {
        // A protected hook, so subclasses can replace the text placed before the id line in
        // addInfoText; returning null adds nothing.
        return AboutConfig.getInfoText();
    }

    /**
     * Add settings item
     * @param adapter #a
     * @param title The super title
     */
    private void addSettingsItem(final MergeAdapter adapter, String title)
    {
        if (TextUtils.isEmpty(title)) {
            title = getAppContext().getString(StringResourceIds.app_preferences);
        }
        // The card is added only when SettingsFragment reports that settings exist; otherwise the
        // section adds nothing.
        if (SettingsFragment.hasSettings(getAppContext())) {
            ColorUtils.CardBuilder card = ColorUtils.CardBuilder.of(getActivity(), title);
            if (useIcons)
                card.setIcon(DrawableRes.ic_social_settings);

            // Clicking navigates to the "/settings" route through Navigator, not through this
            // fragment's activity.
            card.setOnClickListener(view -> Navigator.navigate(new Nav("/settings")));
            adapter.addView(card.build(), true);
        }
    }

    /**
     * Add a default tell a friend item
     * @param adapter the adapter
     */
    private void addTellFriendItem(final MergeAdapter adapter, String title)
    {
        if (TextUtils.isEmpty(title)) {
            title = getAppContext().getString(StringResourceIds.tell_a_friend);
        }
        ColorUtils.CardBuilder card = ColorUtils.CardBuilder.of(getActivity(), title);
        if (useIcons)
            card.setIcon(DrawableRes.ic_social_tellafriend);

        card.setOnClickListener(view -> showInfoDialog(getActivity()));
        adapter.addView(card.build(), true);
    }

    /**
     * Add a website item
     */
    protected void addWebsiteItem(final MergeAdapter adapter, String title, String url, String picture)
    {
        ColorUtils.CardBuilder card = ColorUtils.CardBuilder.of(getActivity(), title);
        // Unlike the other cards, this one gets a remote icon URL and a fixed drawable icon,
        // whatever useIcons says.
        card.setIconUrl(picture);
        card.setIcon(DrawableRes.ic_social_website);
        card.setOnClickListener(view -> {
            // The click opens the URL only when online and the URL has text; otherwise nothing
            // happens.
            if (ConnectionChecker.isConnected()) {
                if (AppUtils.hasText(url)) {
                    AppUtils.UrlLauncher.forUrl(getActivity(), url).launch();
                }
            }
        });
        adapter.addView(card.build(), true);
    }

    /**
     * Add default items
     */
    private void addDefaultItems(final MergeAdapter adapter)
    {
        // check if we can add setting
        if (AppConfig.isAboutDisplayAppSettings())
        {
            // Each default card is gated by its own AppConfig flag and receives a null title, so
            // the helpers use their default strings. The order is settings, rate, tell a friend,
            // feedback, powered by, then terms and privacy.
            addSettingsItem(adapter, null);
        }

        // check if we can add rate
        if (AppConfig.isAboutDisplayRateThisApp())
        {
            addRateItem(adapter, null);
        }

        // check if we can tell a friend
        if (AppConfig.isAboutDisplayTellAFriend())
        {
            addTellFriendItem(adapter, null);
        }

        // check if we can send feedback
        if (AppConfig.isAboutDisplaySendFeedback()) {
            addFeedbackItem(adapter, null);
        }

        if (AppConfig.isAboutDisplayPoweredBy()) {
            addPoweredByItem(adapter, null);
        }

        // verify if this party has terms of services
        if (new TosConfig().isEnabled()){
            // Both the terms card and the data protection email card depend on the
            // terms-of-service config being enabled.
            addTermsItem(adapter, null);
            addPrivacyItem(adapter, null);
        }
    }

    /**
     * Open the terms of service
     */
    private void openTermsOfService(Context context) {
        // An empty string resource means the click does nothing.
        String webUrl = context.getString(StringResourceIds.terms_of_service_more_info_uri);
        if (!TextUtils.isEmpty(webUrl)) {
            AppUtils.UrlLauncher.forUrl(getActivity(), webUrl).launch();
        }
    }

    /**
     * Add about logo item
     * @param adapter #a
     */
    protected void addLogoItem(final MergeAdapter adapter) {
        AzimovImageView imageView = new AzimovImageView(getActivity());
        imageView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT
        ));
        // The logo fills the width, wraps its height and keeps its aspect ratio through
        // adjustViewBounds.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        ThemeResources.DrawableBuilder logo = ThemeResources.DrawableBuilder.of(getActivity());
        logo.withResource(DrawableRes.info_res_info_logo);

        imageView.setImageDrawable(logo.build());
        imageView.setAdjustViewBounds(true);
        // Passing false leaves the logo row disabled, unlike the cards, which pass true.
        adapter.addView(imageView, false);
    }

    /**
     * Add the powered by item
     */
    private void addPoweredByItem(final MergeAdapter adapter, String title) {
        if (TextUtils.isEmpty(title)) {
            title = getAppContext().getString(StringResourceIds.powered_by_company);
        }
        ColorUtils.CardBuilder card = ColorUtils.CardBuilder.of(getActivity(), title);
        if (useIcons) {
            card.setIcon(DrawableRes.ic_social_eventbase);
        }

        card.setOnClickListener(view -> openPoweredByWebsite());
        adapter.addView(card.build(), true);
    }

    /**
     * Add contact information for the Data Protection officer
     */
    private void addPrivacyItem(final MergeAdapter adapter, String title)
    {
        if (TextUtils.isEmpty(title)) {
            title = getAppContext().getString(StringResourceIds.SEMANTICS_privacy_contact_data_protection_officer);
        }
        ColorUtils.CardBuilder card = ColorUtils.CardBuilder.of(getActivity(), title);
        if (useIcons)
            card.setIcon(DrawableRes.ic_contact_data_protection_officer);

        // Unlike addDataProtectionItem, which opens a URI, this card composes an email containing
        // the device identifiers.
        card.setOnClickListener(view -> sendDeviceInfoEmail(getActivity()));
        adapter.addView(card.build(), true);
    }

    /**
     * Open privacy URL
     */
    private void openPrivacyUri(Context context) {
        String requestPersonalData = context
                .getString(StringResourceIds.terms_of_service_contact_data_protection_officer_uri);

        if (!TextUtils.isEmpty(requestPersonalData)) {
            AppUtils.openUrl(getActivity(), requestPersonalData);
        }
    }

    /**
     * Send feedback
     */
    public static void sendFeedback(Context context)
    {
        // attach this ID
        String textPre = StorageUtils.format(AboutConfig.getFeedbackText());
        // Static, so it can run with any Context; loadContent calls it with the application
        // context. Both the body and the subject pass through StorageUtils.format before use.
        String subject = StorageUtils.format(AboutConfig.getFeedbackSubject());

        // attach the device info
	    AppInfo info = ProductBase.getInstance().getModule(AppInfoProvider.class).getAppInfo();
	    // The device info string is appended directly after the formatted feedback text, with no
	    // separator added here.
	    String deviceInfo = AppInfoFeedbackKt.toFeedbackString(info);

	    // The email has one recipient from AboutConfig, and the send_feedback string serves as the
	    // chooser title. The analytics event is tracked once sendEmail returns, whether or not the
	    // user actually sends.
	    textPre += deviceInfo;

	    // send the email
	    AppUtils.sendEmail(context, new String[]{
			    AboutConfig.getFeedbackEmail()
	    }, subject, textPre, null, context.getString(StringResourceIds.send_feedback));

	    // register analytics for this
	    Analytics.getInstance().track(AnalyticsEvent.ABOUT_SEND_FEEDBACK);
    }

    /**
     * Sending info or request about personal information on device
     */
    public static void sendDeviceInfoEmail(Context context) {

        AppInfo info = ProductBase.getInstance().getModule(AppInfoProvider.class).getAppInfo();
	    // The recipient comes from a string resource rather than AboutConfig, which is where
	    // sendFeedback gets its address.
	    String email = context.getString(StringResourceIds.terms_of_service_contact_data_protection_officer_email);
	    // The subject is built from the event code; for example, an event code "ABC" gives "re:
	    // ABC".
	    String subject = "re: " + info.getEventCode();
        // get the chooser title
        String chooserTitle = context.getString(StringResourceIds.SEMANTICS_privacy_contact_data_protection_officer);
        // separator
        String text = "\n\n\n----\n";
        // attach the device info
        text += "Device Id: " + info.getDeviceId() + "\n";
        // The body starts with blank lines and a "----" separator, so the identifier lines sit
        // below the space where the user types.
        text += "Cluster Group: " + info.safeClusterGroup() + "\n";
        text += "App Code: " + info.getAppCode() + "\n";
        text += "Event Code: " + info.getEventCode();

        // Formatting is applied once to the whole assembled body, after all identifier lines have
        // been added.
        text = StorageUtils.format(text);
        // send the email
        AppUtils.sendEmail(context, new String[] {
                email
        }, subject, text, null, chooserTitle);
    }

    /**
     * Show the tell a friend dialog
     */
    public static void showInfoDialog(final Activity activity) {
        TellAFriendDialog dialog = new TellAFriendDialog();
        // The cast requires a FragmentActivity and throws ClassCastException for any other
        // Activity; the dialog is shown with an empty tag.
        dialog.show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), "");
    }

    /**
     * Rate the app
     */
    public static void rateApp(final Activity activity) {
        // When offline, neither the store page opens nor the analytics event is tracked.
        if (ConnectionChecker.isConnected()) {
            AppUtils.openPlayStorePage(
                    activity,
                    activity.getString(StringResourceIds.rate_this_app) + "...");
            // register rate analytics
            Analytics.getInstance().track(AnalyticsEvent.ABOUT_RATE);
        }
    }

}
