/*
 * Turns the cursor rows of one detail-page section into list row views, and binds each row
 * according to a single row kind fixed for the whole adapter. One layout is picked per adapter
 * from the row kind, edit mode, the inverted flag and the JSON "thumb_right" option. bindView
 * reads cursor columns 1 to 7 by position, and then fills in one of several row types: description
 * text, a downloadable document, a feedback view, a radio-button question, an embedded web view,
 * or a generic title/subtitle/thumbnail row. A click on a generic row can wait for attendee login
 * and sync, then performAction opens mail, the dialer, media, an intent or a URL for the row kind
 * and logs analytics. Callers read back the edited title view and the question's radio group
 * through getters after binding.
 */
package com.selbero.azimov.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.pritelor.multievent.data.EventDTO;
import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.ThemeIds;
import com.selbero.azimov.game.Analytics;
import com.selbero.azimov.game.AnalyticsEvent;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.DayBadge;
import com.selbero.azimov.content.DocumentInfo;
import com.selbero.azimov.content.ExternalIntents;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.RowType.RowKind;
import com.selbero.azimov.content.RowType.RowKindType;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.ThemeResources.DrawableBuilder;
import com.selbero.azimov.services.AttendeeManager;
import com.selbero.azimov.view.AnswerRadioButton;
import com.selbero.azimov.view.DataRowView;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.AppUtils.UrlLauncher;
import com.selbero.azimov.util.ColorUtils;
import com.selbero.azimov.util.ConnectionChecker;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Logger;

import app.config.AppConfig;
import app.config.LocalizedStrings;
import app.info.AppInfoProvider;
import app.info.ProductBase;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataExtensionAdapter extends BaseCursorAdapter {
    /**
     * When true, rows get edit layouts, question answers are enabled, and the fallback titles from
     * JSON and type labels are skipped so the user edits the raw value.
     */
    protected boolean editMode;
    /**
     * Holds the title or description text view of the last row bound; with several rows only the
     * most recent one is kept, and callers read it through getTitleView.
     */
    protected TextView titleView;
    /**
     * Per-section configuration, possibly null; keys read here include thumb_right, title_txt,
     * subtitle_txt, thumb-android, placeholder, default_value, needs_login, trim,
     * android_package_name, height and answers.
     */
    protected JSONObject rowJson;
    /**
     * Fixed for the adapter's life; it decides the layout, which bind path runs, the default icon
     * and label, and what a click does.
     */
    private final RowKindType rowType;
    /**
     * Selects the three-line inverted layout and turns on the date or day badge in the second
     * subtitle.
     */
    private final boolean inverted;
    /**
     * Read once from rowJson in the constructor; false when rowJson is null.
     */
    private boolean thumbRight;
    /**
     * Cached result of updateLayoutRes, returned for every row regardless of the cursor position.
     */
    private int layoutRes;
    /**
     * Radio group of the last question row bound, null until bindQuestion runs.
     */
    private RadioGroup answersGroup;
    // answer buttons take the app theme instead of the activity's
    private boolean useAppTheme;
    /**
     * Passed to analytics events, used to resolve placeholders in URLs, and handed to description
     * and feedback views; may be null.
     */
    private DataObject analyticsItem;
    /**
     * Row kinds whose views keep their click handling; every other kind is made non-clickable
     * after binding.
     */
    private RowKindType[] clickableTypes = new RowKindType[]{
            RowKind.ACTION_EMAIL, RowKind.ACTION_PHONE, RowKind.VIDEO,
            RowKind.MUSIC, RowKind.GOOGLE_PLAY, RowKind.DEEP_LINK, RowKind.ACTION_WEB,
            RowKind.ACTION_TWITTER, RowKind.LINK_REPLACE, RowKind.ACTION_FACEBOOK,
            RowKind.ACTION_LINKEDIN, RowKind.OPEN_EXTERNAL_ANDROID};

    /**
     * thumbRight must be set before updateLayoutRes runs, because the layout choice depends on it.
     */
    public DataExtensionAdapter(FragmentActivity activity, final Cursor c, String detailId, final RowKindType rowKind, boolean inverted, String pageId,
                                JSONObject rowJson, DataObject analyticsItem) {
        super(activity, c, null);
        this.rowType = rowKind;
        this.inverted = inverted;
        this.activity = activity;
        this.rowJson = rowJson;
        this.analyticsItem = analyticsItem;

        if (rowJson != null) {
            thumbRight = rowJson.optBoolean("thumb_right", false);
        }

        // Computes the initial layout; enableEditMode recomputes it later.
        updateLayoutRes();
    }

    @Override
    protected boolean isEditMode() {
        return editMode;
    }

    @Override
    protected int getLayoutRes(Cursor cursor) {
        return layoutRes;
    }

    /**
     * Compares by identity against each clickable kind and returns on the first match. Android's
     * setOnClickListener makes a view clickable again, so this has to run after the listener is
     * set, as bindView does.
     */
    protected void disableClickIfNotActionable(View v) {
        for (RowKindType t : clickableTypes) {
            if (t == rowType) {
                return;
            }
        }

        v.setClickable(false);
    }

    /**
     * An empty documents section reports one row, so a placeholder row appears instead of an empty
     * list.
     */
    @Override
    public int getCount() {
        if (isDocumentsRow()) {
            return 1;
        } else {
            return super.getCount();
        }
    }

    /**
     * The two getCount calls differ: super.getCount() gives the real cursor size, while this
     * class's getCount would return 1 here.
     */
    private boolean isDocumentsRow() {
        // True only for a documents row whose cursor is empty, when getCursor() is non-null and the config
        // asks for missing documents to be shown. In that case a single "unavailable" row is shown
        // instead of nothing.
        return rowType.equals(RowKind.DOCUMENTS) && getCursor() != null && super.getCount() == 0 && AppConfig.isDocumentShowNoDoc();
    }

    /**
     * For the placeholder case the cursor has no row at position 0, so super.getView and bindView
     * are bypassed. A fresh view is inflated and filled with the "unavailable" text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isDocumentsRow()) {
            View row = newView(context, getCursor(), parent);
            showUnavailableDocument(row);
            return row;
        }

        return super.getView(position, convertView, parent);
    }

    /**
     * Special kinds take precedence over edit mode, and edit mode beats inverted, which beats
     * thumbRight. For example, inverted and thumbRight both true gives row_3lines_inverted, while
     * a QUESTION row stays details_question even in edit mode.
     */
    private void updateLayoutRes() {
        if (rowType.equals(RowKind.DESCRIPTION_SHOW_MORE)) {
            layoutRes = editMode ? LayoutIds.edit_description : LayoutIds.description_show_more;
        } else if (rowType.equals(RowKind.EMBEDDED_WEBSITE)) {
            layoutRes = LayoutIds.embedded_website;
        } else if (rowType.equals(RowKind.QUESTION)) {
            layoutRes = LayoutIds.details_question;
        } else if (editMode) {
            layoutRes = LayoutIds.edit_row_2lines_inverted;
        } else if (inverted) {
            layoutRes = LayoutIds.row_3lines_inverted;
        } else if (thumbRight) {
            layoutRes = LayoutIds.row_2lines_thumb_right;
        } else {
            layoutRes = LayoutIds.row_2lines;
        }
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Only rows bound after this call get the edit layout, since the layout is recomputed here and
     * not applied to existing views.
     */
    public void enableEditMode() {
        editMode = true;
        updateLayoutRes();
    }

    /**
     * Columns are read by fixed index: 1 value, 2 title, 3 subtitle, 4 action value, 5 thumbnail
     * URL, 6 foreign object type, 7 time.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        final String rowValue = cursor.getString(1);
        final String title = cursor.getString(2);
        String subtitle = cursor.getString(3);
        String actionValue = cursor.getString(4);
        String thumbnailUrl = cursor.getString(5);
        String foreignObjectType = cursor.getString(6);
        final long foreignObjectTime = cursor.getLong(7);

        if (rowType.equals(RowKind.DESCRIPTION_SHOW_MORE)) {
            // An empty description outside edit mode is hidden by setting the content layout's
            // height to zero, rather than by removing the row.
            if (TextUtils.isEmpty(rowValue) && !editMode) {
                View contentLayout = getViewHolder(view).findView(ResourceIds.content_layout);

                if (contentLayout != null) {
                    ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                    params.height = 0;
                }
            } else {
                TextView descText = view.findViewById(ResourceIds.descriptionText);

                // In edit mode the description field becomes titleView, so the caller can read
                // back what the user typed.
                if (editMode) {
                    this.titleView = descText;
                    titleView.setText(rowValue);
                } else {
                    // Outside edit mode the text is limited to the configured maximum line count,
                    // and the row gets the theme's description colour and background.
                    ColorUtils.bindDescription(view, rowValue, AppConfig.getDescriptionShowMoreMaxLines(), getAnalyticsItem());
                    descText.setTextColor(ContextCompat.getColor(context, ColorRes.details_description_row_title_textColor));
                    Drawable d = ThemeResources.getDrawable(context, DrawableRes.details_row_bg);

                    ResourceLookup.applyBackground(getBackgroundView(view),
                                                   d);
                }
            }
        } else if (rowType.equals(RowKind.DOCUMENTS)) {
            bindDocument(view, rowValue, foreignObjectTime);
        } else if (rowType.equals(RowKind.FEEDBACK)) {
            bindFeedback(view, rowValue);
        } else if (rowType.equals(RowKind.QUESTION)) {
            bindQuestion(view, rowValue);
        } else if (rowType.equals(RowKind.EMBEDDED_WEBSITE)) {
            bindEmbeddedWebsite(view, rowValue);
        } else {
            // Title fallback chain: cursor title, then JSON title_txt (only with JSON and outside
            // edit mode), then a type label, then the raw value. Example: an ACTION_PHONE row with
            // no title or title_txt and type "a" gets getCallActionText("attendee").
            String finalSubTitle = TextUtils.isEmpty(title) && rowJson != null && !editMode ? rowJson.optString("title_txt") : title;

            if (TextUtils.isEmpty(finalSubTitle) && !editMode) {
                finalSubTitle = getTypeLabel(foreignObjectType);
            }

            if (TextUtils.isEmpty(finalSubTitle)) {
                finalSubTitle = rowValue;
            }

            // With no usable title outside edit mode, the row's title, subtitle and thumbnail are
            // left as inflated and no click listener is set.
            if (!TextUtils.isEmpty(finalSubTitle) || editMode) {
                titleView = view.findViewById(ResourceIds.title);
                titleView.setText(finalSubTitle);

                TextView subTitleView = view.findViewById(ResourceIds.subtitle);

                // An empty cursor subtitle falls back to JSON subtitle_txt; optString yields an
                // empty string when the key is absent, so the subtitle is then hidden.
                if (TextUtils.isEmpty(subtitle) && rowJson != null) {
                    subtitle = rowJson.optString("subtitle_txt");
                }

                if (!TextUtils.isEmpty(subtitle)) {
                    ColorUtils.setFormattedText(subtitle,
                                                     subTitleView);

                    subTitleView.setVisibility(View.VISIBLE);
                } else {
                    subTitleView.setVisibility(View.GONE);
                }

                ImageView thumbnailView = view.findViewById(ResourceIds.thumbnail);
                // The thumbnail placeholder comes first from a named drawable in JSON
                // "thumb-android", then from the kind's default icon. The view is hidden only when
                // there is neither an icon nor a URL; otherwise the loader shows the icon while
                // the URL loads.
                Drawable defaultDrawable = rowJson != null && rowJson.has("thumb-android") ? ThemeResources.getDrawableByName(
                        rowJson.optString("thumb-android"), true) : null;
                Drawable defaultIcon = defaultDrawable != null ? defaultDrawable : getDefaultIcon(context);

                if (defaultIcon == null && TextUtils.isEmpty(thumbnailUrl)) {
                    thumbnailView.setVisibility(View.GONE);
                } else {
                    thumbnailView.setVisibility(View.VISIBLE);

                    ImageLoader.ImageRequest request = ImageLoader.ImageRequest.load(thumbnailView, thumbnailUrl);
                    request.placeholder(defaultIcon);
                    request.into();
                }

                // A click uses the action column when it is set and otherwise the row value, so a
                // plain URL or phone number in the value still works.
                setRowClickListener(view,
                                                             !TextUtils.isEmpty(actionValue) ? actionValue : rowValue,
                                                             finalSubTitle);

                // Edit-only helpers: a JSON placeholder becomes the hint, and default_value fills
                // the field the first time it gains focus while empty.
                if (rowJson != null && editMode && titleView != null) {
                    if (rowJson.has("placeholder")) {
                        titleView.setHint(rowJson.optString("placeholder"));
                    }

                    if (rowJson.has("default_value")) {
                        titleView.setOnFocusChangeListener((v, hasFocus) -> {
                            if (hasFocus && TextUtils.isEmpty(((TextView) v).getText())) {
                                ((TextView) v).setText(rowJson.optString("default_value"));
                            }
                        });
                    }
                }

                // Only the inverted layout has subtitle2. Type "e" shows a date badge and "et" a
                // day badge, upper-cased; for other types subtitle2 is left untouched.
                if (inverted) {
                    TextView subtitle2 = view.findViewById(ResourceIds.subtitle2);
                    DataObject timePointObject = null;

                    switch (foreignObjectType) {
                        case "e":
                            timePointObject = new DateBadge(foreignObjectTime);
                            break;
                        case "et":
                            timePointObject = new DayBadge(foreignObjectTime);
                            break;
                        default:

                            timePointObject = null;
                    }

                    if (timePointObject != null) {
                        subtitle2.setText(timePointObject.name().toUpperCase());
                        subtitle2.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Runs for every generic row, even when no listener was set, so non-action kinds never
            // look clickable.
            disableClickIfNotActionable(view);
        }
    }

    /**
     * Based on the type, we will show this label on the row
     */
    private String getTypeLabel(String foreignObjectType) {
        String label = null;
        String type = "event";

        switch (foreignObjectType) {
            case "a":
                type = "attendee";
                break;
            case "v":
                type = "venue";
                break;
            case "e":
                type = "event";
                break;
            case "et":
                type = "event_type";
                break;
            default:
                type = "event";
                break;
        }

        if (rowType.equals(RowKind.ACTION_FACEBOOK)) {
            label = LocalizedStrings.getFacebookActionText(type);
        } else if (rowType.equals(RowKind.ACTION_TWITTER)) {
            label = LocalizedStrings.getTwitterActionText(type);
        } else if (rowType.equals(RowKind.ACTION_LINKEDIN)) {
            label = LocalizedStrings.getLinkedInActionText(type);
        } else if (rowType.equals(RowKind.ACTION_EMAIL)) {
            label = LocalizedStrings.getExchangeEmailActionText(type);
        } else if (rowType.equals(RowKind.ACTION_PHONE)) {
            label = LocalizedStrings.getCallActionText(type);
        } else if (rowType.equals(RowKind.ACTION_WEB) || rowType.equals(RowKind.LINK_REPLACE)) {
            label = LocalizedStrings.getWebsiteActionText(type);
        } else if (rowType.equals(RowKind.MUSIC)) {
            label = LocalizedStrings.getPlayMusicActionText(type);
        } else if (rowType.equals(RowKind.GOOGLE_PLAY)) {
            label = LocalizedStrings.getGooglePlayActionText(type);
        } else if (rowType.equals(RowKind.VIDEO)) {
            label = LocalizedStrings.getWatchVideoActionText(type);
        }

        return label;
    }

    /**
     * Returns a themed social icon for action and media kinds; all other kinds get null, which
     * lets a row with no thumbnail URL hide its image.
     */
    private Drawable getDefaultIcon(Context c) {
        Drawable defaultIcon = null;

        if (rowType.equals(RowKind.VIDEO)) {
            DrawableBuilder builder = DrawableBuilder.of(c);
            builder.withResource(DrawableRes.ic_social_video);
            defaultIcon = builder.build();
        } else if (rowType.equals(RowKind.MUSIC) || rowType.equals(RowKind.GOOGLE_PLAY)) {
            DrawableBuilder builder = DrawableBuilder.of(c);
            builder.withResource(DrawableRes.ic_social_music);
            defaultIcon = builder.build();
        } else if (rowType.equals(RowKind.ACTION_EMAIL)) {
            DrawableBuilder builder = DrawableBuilder.of(c);
            builder.withResource(DrawableRes.ic_social_email);
            defaultIcon = builder.build();
        } else if (rowType.equals(RowKind.ACTION_PHONE)) {
            DrawableBuilder builder = DrawableBuilder.of(c);
            builder.withResource(DrawableRes.ic_social_phone);
            defaultIcon = builder.build();
        } else if (rowType.equals(RowKind.ACTION_FACEBOOK)) {
            DrawableBuilder builder = DrawableBuilder.of(c);
            builder.withResource(DrawableRes.ic_social_facebook);
            defaultIcon = builder.build();
        } else if (rowType.equals(RowKind.ACTION_TWITTER)) {
            DrawableBuilder builder = DrawableBuilder.of(c);
            builder.withResource(DrawableRes.ic_social_twitter);
            defaultIcon = builder.build();
        } else if (rowType.equals(RowKind.ACTION_LINKEDIN)) {
            DrawableBuilder builder = DrawableBuilder.of(c);
            builder.withResource(DrawableRes.ic_social_linkedin);
            defaultIcon = builder.build();
        } else if (rowType.equals(RowKind.ACTION_WEB) || rowType.equals(RowKind.LINK_REPLACE) || rowType.equals(RowKind.DEEP_LINK) ||
                rowType.equals(RowKind.DEEP_LINK_FIX)) {
            DrawableBuilder builder = DrawableBuilder.of(c);
            builder.withResource(DrawableRes.ic_social_website);
            defaultIcon = builder.build();
        }

        return defaultIcon;
    }

    /**
     * Placeholders in the URL are resolved only when an analytics item exists, with an optional
     * "trim" map from JSON. The result is then always passed through the player settings builder
     * before use.
     */
    private String resolveUrl(String url) {
        if (analyticsItem != null) {
            Map<String, String> trimMap = null;

            if (rowJson != null && rowJson.has("trim")) {
                trimMap = AppUtils.toMap(rowJson.optJSONObject("trim"));
            }

            url = analyticsItem.resolvePlaceholders(context, url, trimMap, false);
        }

        return ProductBase.getInstance().createPlayerSettings().build(context, url);
    }

    /**
     * With "needs_login", a missing attendee download starts login first; otherwise a pending sync
     * is verified first. Only when neither applies, or the flag is absent, does the action run at
     * once.
     */
    private void setRowClickListener(View view,
                                     final String actionValue,
                                     final String title) {
        view.setOnClickListener(v -> {
            if (rowJson != null && rowJson.optBoolean("needs_login", false)) {
                if (loginAndPerform(actionValue,
                                    title)) {
                    return;
                }

                if (verifyLoginAndPerform(actionValue,
                                          title)) {
                    return;
                }
            }

            performAction(actionValue, title);
        });
    }

    /**
     * Returns true when it has taken over the click by starting login. When login completes, sync
     * is checked again, and the action runs on the main thread only if no sync is pending. Login
     * failure or logout drops the action.
     */
    private boolean loginAndPerform(String actionValue, String title) {
        if (!AttendeeManager.getInstance().hasDownloaded()) {
            AttendeeManager.getInstance().startLogin(activity,
                                                             new AttendeeManager.LoginCallback() {
                                                                 @Override
                                                                 public void onLoginComplete(boolean loginComplete) {
                                                                     if (!verifyLoginAndPerform(actionValue, title)) {
                                                                         AppUtils.runOnMainThread(() -> performAction(actionValue, title));
                                                                     }
                                                                 }

                                                                 @Override
                                                                 public void onLoginFailed() {
                                                                 }

                                                                 @Override
                                                                 public void onLoggedOut() {
                                                                 }
                                                             });

            return true;
        }

        return false;
    }

    /**
     * Returns true when a sync check was started; the action then runs on the main thread only if
     * the callback delivers Boolean true, while null or false drops it.
     */
    private boolean verifyLoginAndPerform(final String actionValue, final String title) {
        if (AttendeeManager.getInstance().requiresSync()) {
            AttendeeManager.getInstance().onAttach(activity,
                                                       isvalid -> {
                                                           if (isvalid != null && isvalid) {
                                                               AppUtils.runOnMainThread(() -> {
                                                                   performAction(actionValue, title);
                                                               });
                                                           }
                                                       });

            return true;
        }

        return false;
    }

    /**
     * An empty action value does nothing. Otherwise the row kind picks the handler; kinds not
     * listed here, such as DOCUMENTS, ignore the click.
     */
    private void performAction(String actionValue, String title) {
        if (!TextUtils.isEmpty(actionValue)) {
            if (rowType.equals(RowKind.ACTION_EMAIL)) {
                AppUtils.openMailto(activity, (actionValue.startsWith("mailto:") ? actionValue : "mailto:" + actionValue));

                Analytics.getInstance().logEvent(AnalyticsEvent.DETAIL_EMAIL, analyticsItem, actionValue);
            } else if (rowType.equals(RowKind.ACTION_PHONE)) {
                AppUtils.dialPhone(activity, actionValue, null);

                Analytics.getInstance().logEvent(AnalyticsEvent.DETAIL_PHONE, analyticsItem, actionValue);
            } else if (rowType.equals(RowKind.VIDEO)) {
                ExternalIntents.playVideo(activity, actionValue);
            } else if (rowType.equals(RowKind.MUSIC)) {
                ExternalIntents.playAudio(activity, actionValue);

                Analytics.getInstance().logEvent(AnalyticsEvent.DETAIL_AUDIO, analyticsItem, actionValue);
            } else if (rowType.equals(RowKind.GOOGLE_PLAY)) {
                ExternalIntents.playAudio(context, actionValue);
            } else if (rowType.equals(RowKind.DEEP_LINK) || rowType.equals(RowKind.DEEP_LINK_FIX) || rowType.equals(RowKind.OPEN_EXTERNAL_ANDROID)) {
                // NEW_TASK is needed because the intent is started from the adapter's context,
                // which need not be an activity.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(actionValue));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                final PackageManager pm = context.getPackageManager();
                List<ResolveInfo> appsListCompatibleWithIntent = pm.queryIntentActivities(intent, 0);
                // With no activity able to handle the link, the Play Store is opened for the JSON
                // "android_package_name" instead; with no JSON the package name is null.
                final boolean hasDefaultHandlerApp = appsListCompatibleWithIntent.size() > 0;

                String packageName = null;

                if (!hasDefaultHandlerApp) {
                    packageName = rowJson != null ? rowJson.optString("android_package_name") : null;
                }

                if (hasDefaultHandlerApp) {
                    context.startActivity(intent);
                } else {
                    AppUtils.openPlayStore(context, packageName);
                }
            } else if (rowType.equals(RowKind.ACTION_WEB) || rowType.equals(RowKind.LINK_REPLACE) || rowType.equals(RowKind.ACTION_TWITTER) ||
                    rowType.equals(RowKind.ACTION_FACEBOOK) || rowType.equals(RowKind.ACTION_LINKEDIN)) {

                // Only LINK_REPLACE URLs get placeholder resolution; the other web kinds launch
                // the value as given.
                if (rowType.equals(RowKind.LINK_REPLACE)) {
                    actionValue = resolveUrl(actionValue);
                }

                if (rowType.equals(RowKind.ACTION_TWITTER) && !actionValue.startsWith("http://") && !actionValue.startsWith("https://")) {
                    actionValue = "https://mobile.twitter.com/" + actionValue;
                }

                UrlLauncher l = UrlLauncher.forUrl(activity, actionValue);
                l.setTitle(title);
                l.launch();

                Analytics.getInstance().logEvent(AnalyticsEvent.DETAIL_WEBSITE, analyticsItem, actionValue);
            }
        }
    }

    /**
     * The row value is a document pointer looked up in the document manager; an unknown pointer
     * shows the unavailable row. The cache check and download both key on the app's event code and
     * a date key formatted from the row's time, so both must use the same pair.
     */
    private void bindDocument(View view, String assetPointer, final long pointTime) {
        TextView txtTitle = view.findViewById(ResourceIds.title);
        DocumentInfo info = ProductBase.getInstance().getDocumentManager()
                                                            .findDocumentInfo(assetPointer);

        if (info != null) {
            txtTitle.setText(info.getTitle());
            String subtitle = info.getSubtitle();

            if (!TextUtils.isEmpty(subtitle)) {
                TextView sub = view.findViewById(ResourceIds.subtitle);
                sub.setText(subtitle);
            } else {
                view.findViewById(ResourceIds.subtitle).setVisibility(View.GONE);
            }

            view.findViewById(ResourceIds.thumbnail).setVisibility(View.VISIBLE);

            final String dateKey = DateBadge.format(pointTime);
            final EventDTO appInfoDto = ProductBase.getInstance().getModule(AppInfoProvider.class)
                                                                                   .getAppInfo()
                                                                                   .getEvent();
            final String eventCode = appInfoDto != null ? appInfoDto.getOriginalCode() : null;

            if (ProductBase.getInstance().getDocumentManager().isDocumentCached(context,
                                                                                    eventCode,
                                                                                    dateKey,
                                                                                    info)) {
                ((ImageView) view.findViewById(ResourceIds.thumbnail)).setImageResource(DrawableRes.ic_download_completed);
            } else {
                ((ImageView) view.findViewById(ResourceIds.thumbnail)).setImageResource(DrawableRes.ic_download);
            }

            // The row is made non-clickable and a non-cancelable dialog with back suppressed is
            // shown, which blocks a second download until the completion callback re-enables the
            // row.
            view.setOnClickListener(textView -> {
                Analytics.getInstance().logEvent(AnalyticsEvent.DETAIL_DOCUMENT, analyticsItem, info.getUrl());

                textView.setClickable(false);

                final ProgressDialog progressDialog = new ProgressDialog(activity) {
                    @Override
                    public void onBackPressed() {
                    }
                };
                progressDialog.setTitle(StringResourceIds.eventdetail_doc_loading);
                progressDialog.setCancelable(false);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.show();

                ProductBase.getInstance().getDocumentManager().downloadDocument(activity,
                                                                                    eventCode,
                                                                                    dateKey,
                                                                                    info,
                                                                                    (searchTerm, cacheFile, message, completed) -> {
                                                                                        // Skips the UI work when the adapter's context is
                                                                                        // gone by the time the download finishes.
                                                                                        if (context == null) {
                                                                                            return;
                                                                                        }

                                                                                        AppUtils.runOnMainThread(() -> {
                                                                                            progressDialog.dismiss();
                                                                                            textView.setClickable(true);

                                                                                            // A cache file means success: the file is opened and
                                                                                            // the icon switches to completed. Without one, the
                                                                                            // manager's error dialog shows the message.
                                                                                            if (cacheFile != null) {
                                                                                                AppUtils.openFile(context,
                                                                                                                                cacheFile);

                                                                                                ((ImageView) textView.findViewById(
                                                                                                        ResourceIds.thumbnail)).setImageResource(
                                                                                                        DrawableRes.ic_download_completed);
                                                                                            } else {
                                                                                                ProductBase.getInstance().getDocumentManager().showError(activity,
                                                                                                                                                     message);
                                                                                            }
                                                                                        });
                                                                                    },
                                                                                    (downloadCount, totalCount) -> AppUtils.runOnMainThread(
                                                                                            () -> {
                                                                                                progressDialog.setMax(100);
                                                                                                // Progress is a percentage, and 100L keeps the
                                                                                                // product in long arithmetic; for example 512 of
                                                                                                // 2048 units gives 51200 / 2048 = 25.
                                                                                                progressDialog.setProgress((int) (downloadCount * 100L / totalCount));
                                                                                            }));
            });
        } else {
            showUnavailableDocument(view);
        }
    }

    /**
     * Clears the click listener and clickable state as well, because a recycled view may still
     * carry a document's download handler.
     */
    private void showUnavailableDocument(View rootView) {
        TextView txtTitle = rootView.findViewById(ResourceIds.title);

        ColorUtils.setTextResource(txtTitle,
                                         StringResourceIds.eventdetail_doc_unavailable,
                                         context);

        rootView.findViewById(ResourceIds.subtitle).setVisibility(View.GONE);
        rootView.findViewById(ResourceIds.thumbnail).setVisibility(View.GONE);
        rootView.setOnClickListener(null);
        rootView.setClickable(false);
    }

    protected DataObject getAnalyticsItem() {
        return analyticsItem;
    }

    /**
     * The URL is resolved like LINK_REPLACE links. Links clicked inside the page reload in the
     * same web view, and a configured user agent replaces the default only when non-empty.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void bindEmbeddedWebsite(View view, String url) {
        WebView webview = view.findViewById(ResourceIds.webview);
        webview.loadUrl(resolveUrl(url));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url) {
                // all links clicked inside the website stays in the web view
                view.loadUrl(url);

                return true;
            }
        });

        String agent = AppConfig.getUserAgent();

        if (!TextUtils.isEmpty(agent)) {
            webview.getSettings().setUserAgentString(agent);
        }

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(AppConfig.isWebviewEnableViewport());

        // Offline, cached pages are preferred over the network so a previously loaded page can
        // still show.
        if (ConnectionChecker.isConnected()) {
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // Height comes from JSON "height" in dp, converted to pixels; a missing key gives 0 and so
        // a zero-height row.
        final int height = AppUtils.dpToPx(rowJson.optInt("height"));
        view.findViewById(ResourceIds.content_layout).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
    }

    /**
     * The row value is parsed as an integer and handed to the feedback view together with the
     * analytics item; other view types are left unbound.
     */
    private void bindFeedback(View view, String searchTerm) {
        if (view instanceof DataRowView) {
            DataRowView fv = (DataRowView) view;
            fv.setData(analyticsItem, Integer.valueOf(searchTerm));
        }
    }

    /**
     * The group is emptied first because recycled views keep old buttons. The stored value is
     * matched against answer texts to find the selected index, and a later duplicate text
     * overrides an earlier one.
     */
    private void bindQuestion(View view, String primaryKey) {
        answersGroup = view.findViewById(ResourceIds.answers_radio_group);
        answersGroup.removeAllViews();

        try {
            TextView title = view.findViewById(ResourceIds.title);
            title.setText(rowJson.getString("title_txt"));
            applyTextStyle(title, context);

            final JSONArray answers = rowJson.getJSONArray("answers");
            int selectedIndex = -1;

            if (!TextUtils.isEmpty(primaryKey)) {
                for (int i = 0; i < answers.length(); i++) {
                    if (answers.getString(i).equals(primaryKey)) {
                        selectedIndex = i;
                    }
                }
            }

            final int margins = AppUtils.dpToPx(10);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                                                                               RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(margins, margins, margins, 0);

            for (int i = 0; i < answers.length(); i++) {
                final String answer = answers.getString(i);
                // With useAppTheme the buttons are styled by the app theme wrapped around the
                // adapter's context; otherwise they take the activity's theme.
                Context c = useAppTheme ? new ContextThemeWrapper(context,
                                                                                         ThemeIds.Theme_AzimovTheme) : activity;
                AnswerRadioButton priority = new AnswerRadioButton(c);
                ColorUtils.styleRadioButton(priority);

                // The answer index is kept as a tag so callers reading the group can map the
                // checked button back to its position in "answers".
                priority.setTag(ResourceIds.tag_answer_index, i);
                priority.setText(answer);
                // Answers are read-only outside edit mode but still show the stored choice.
                priority.setEnabled(editMode);

                applyTextStyle(priority, context);

                answersGroup.addView(priority, layoutParams);
                priority.setButtonDrawable(DrawableRes.btn_radio);

                if (selectedIndex >= 0 && selectedIndex == i) {
                    priority.setChecked(true);
                }
            }
        } catch (JSONException e) {
            Logger.error("DataExtensionAdapter",
                                    "Error while parsing a question JSON options",
                                    e);
        }
    }

    /**
     * Only affects questions bound after the call, since the theme is chosen while the buttons are
     * built.
     */
    public void setUseAppTheme(boolean useAppTheme) {
        this.useAppTheme = useAppTheme;
    }

    /**
     * Null until a question row is bound, and it holds the group of the most recently bound
     * question.
     */
    public RadioGroup getAnswersGroup() {
        return answersGroup;
    }
}
