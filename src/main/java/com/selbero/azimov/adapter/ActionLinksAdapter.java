package com.selbero.azimov.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.Controller;
import com.selbero.azimov.DimenRes;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.ResourceIds;
import com.selbero.azimov.StringResourceIds;
import com.selbero.azimov.callbacks.FragmentHost;
import com.selbero.azimov.content.ActionLink;
import com.selbero.azimov.content.ActionLink.Type;
import com.selbero.azimov.content.FileDownloader;
import com.selbero.azimov.content.ExternalIntents;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.ThemeResources.DrawableBuilder;
import com.selbero.azimov.content.ThemeResources.FloatBuilder;
import com.selbero.azimov.model.FragmentMode;
import com.selbero.azimov.fragments.AboutFragment;
import com.selbero.azimov.fragments.ActionLinksFragment.ItemClickListener;
import com.selbero.azimov.game.Analytics;
import com.selbero.azimov.game.AnalyticsEvent;
import com.selbero.azimov.services.AttendeePermissions;
import com.selbero.azimov.services.AttendeePermissions.AccessState;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.util.Logger;
import com.selbero.azimov.util.Navigator;
import com.selbero.azimov.view.ResizableImageView;
import com.selbero.azimov.view.VideoTileView;
import com.selbero.azimov.util.AppUtils.UrlLauncher;

import androidx.cursoradapter.widget.CursorAdapter;

import app.info.ProductBase;
import push.PushAppComponent;
import app.config.LocalizedStrings;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import static com.selbero.azimov.util.AppUtils.hasText;

/**
 * Cursor adapter for the information links
 */
public class ActionLinksAdapter extends CursorAdapter
{
    private LayoutInflater inflater;
    private Context appContext;
    private FragmentActivity activity;
    private ItemClickListener actionListener;
    private boolean hideThumbnails = false;
    // holds the rx subscriptions
    protected io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /** Display flag of the host, passed on when querying child action links */
    private boolean isRestricted = false;
    /** Display flag of the host, passed on when querying child action links */
    private boolean isLocked = false;

    public ActionLinksAdapter(FragmentHost fragmentHost, Cursor c, boolean hideThumbnails, ItemClickListener
            actionListener)
    {
        // The cursor is passed with auto-requery off, so refreshing the data is left to the caller
        // swapping cursors.
        super(fragmentHost.getActivity(), c, false);

        this.inflater = LayoutInflater.from(fragmentHost.getActivity());
        this.appContext = Controller.getAppContext();
        this.activity = fragmentHost.getActivity();
        this.actionListener = actionListener;
        this.hideThumbnails = hideThumbnails;

        // check the display mode of the host
        final FragmentMode displayMode = fragmentHost.getMode();

        // Both flags are captured once here and reused for every child query in buildTile, so a
        // display mode change after construction is not reflected.
        this.isRestricted = AppUtils.isTabletNotMaster(this.activity, displayMode);
        this.isLocked = AppUtils.isLandscapeNotMaster(this.activity, displayMode);
    }

    /**
     * The margin to apply to passed tiles
     *
     * @return The tile margin
     */
    private int getTileMargin()
    {
        final FloatBuilder margin = FloatBuilder.of(appContext);
        margin.withResource(DimenRes.action_tiles_margin);
        return margin.getInt();
    }

    /**
     * Rows are recycled, so every branch below must reset the visibility, listener and content it
     * does not use, or a previous row's state leaks into this one.
     */
    @Override
    public void bindView(final View view,
                  final Context context,
                  final Cursor c)
    {
        final ViewGroup genericLayout = view.findViewById(ResourceIds.generic_layout);
        // Rows inflated from a layout without the generic container are left untouched.
        if(genericLayout == null)
            return;

        final ViewGroup textLayout = view.findViewById(ResourceIds.text_layout);

        final ImageView genericImageItem = view.findViewById(ResourceIds.generic_image_item);
        final View divider = view.findViewById(ResourceIds.divider);
        final ImageView thumbnail = view.findViewById(ResourceIds.thumbnail);
        final TextView title = view.findViewById(ResourceIds.title);


        // hide the card layout if it's visible
        genericLayout.removeAllViews();
        // The container is cleared and hidden first because only ROW items refill it; any other
        // type would otherwise show a recycled row's tiles.
        genericLayout.setVisibility(View.GONE);
        // canvas margin on sides - bottom depends on if last item or not
        final int tileMargin = getTileMargin();
        // The bottom padding goes only on the last row, so the margins between stacked rows are
        // not doubled.
        genericLayout.setPadding(0,
                0,
                tileMargin,
                c.isLast()
                        ? tileMargin
                        : 0);

        // show text layout and hide the other
        textLayout.setVisibility(View.VISIBLE);
        genericImageItem.setVisibility(View.GONE);
        divider.setVisibility(View.VISIBLE);

        // setup the action link details
        final ActionLink actionLink = new ActionLink(c);
        // Links without both a key and a value are always shown normally; the permission lookup is
        // only consulted when both are present.
        AttendeePermissions.AccessState accessState = AttendeePermissions.AccessState.NORMAL;

        // check if attendee has permission to see this action link (uses optional key and value to match)
        if(hasText(actionLink.key) && hasText(actionLink.value))
        {
            // The access state only affects plain links: BANNER and ROW are matched first, so a
            // hidden or disabled banner or row still displays and responds normally.
            accessState = AttendeePermissions.getInstance().getAccessState(appContext, actionLink.key, actionLink.value);
        }

        // customize the tile based on type
        if(actionLink.type == Type.BANNER)
        {
            final DrawableBuilder bannerBuilder = DrawableBuilder.of(context);
            bannerBuilder.withResource(DrawableRes.social_banner);
            final Drawable banner = bannerBuilder.build();
            if(banner != null)
            {
                genericImageItem.setImageDrawable(banner);
                genericImageItem.setVisibility(View.VISIBLE);
            }
            title.setVisibility(View.INVISIBLE);
            textLayout.setVisibility(View.GONE);
            thumbnail.setVisibility(View.INVISIBLE);
            divider.setVisibility(View.GONE);
            view.setContentDescription(actionLink.title);
            view.setOnClickListener(v ->
            {
                logActionLink(v, actionLink);
            });
        }
        // row action - show the child links as sub tiles
        else if(actionLink.type == Type.ROW)
        {
            // set transparent background on tile
            ResourceLookup.applyBackground(view, null);
            // The background is cleared so the child tiles and their margins form the visible
            // card, not the row itself.
            view.setBackgroundColor(Color.TRANSPARENT);

            // show the generic layout to hold the children items
            genericLayout.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.GONE);
            // label the cards for accessibility
            view.setContentDescription(actionLink.title);
            divider.setVisibility(View.GONE);

            // populate the child items in a row
            genericLayout.addView(buildTile(actionLink));
        }
        // if there is no view permission to access this area - hide it
        else if(accessState == AccessState.HIDDEN)
        {
            // A hidden link keeps its row but shows no text, thumbnail or click action.
            textLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            thumbnail.setVisibility(View.GONE);
            view.setOnClickListener(null);
        }
        // regular action link - show the title and thumbnail
        else
        {
            title.setText(actionLink.title);
            title.setVisibility(View.VISIBLE);

            // setup the thumbnail image
            if(!hideThumbnails)
            {

                // try image link (iOS) before inferred icon
                thumbnail.setVisibility(View.VISIBLE);
                // getColumnIndexOrThrow fails fast if the cursor was queried without the picture
                // column.
                final String pictureUrl = c.getString(
                        c.getColumnIndexOrThrow("picture_url_android"));

                // get the icon - defaults to regular thumbnail if no specific is found
                final Drawable defaultListIcon = getIconDrawable(context, actionLink);

                /*
                 * 'blank' is a special value to hide the thumbnail, as blank images appear grey
                 */
                if("blank".equals(pictureUrl))
                    thumbnail.setVisibility(View.GONE);
                else if(hasText(pictureUrl))
                {
                    // Any value starting with "http" is loaded from the network with the type icon
                    // as placeholder; anything else is treated as a local resource name.
                    if(pictureUrl.startsWith("http"))
                    {

                        // network url
                        final ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(thumbnail, pictureUrl);
                        request.setPlaceholder(defaultListIcon);
                        request.load();
                    }
                    else
                    {
                        // local resource
                        Drawable drawable = ResourceLookup.resolveDrawable(context,
                                pictureUrl);
                        if(drawable == null)
                        {
                            // A resource name that does not resolve falls back to the type icon
                            // rather than leaving the previous recycled image.
                            drawable = defaultListIcon;
                        }
                        thumbnail.setImageDrawable(drawable);
                    }
                }
                else
                {
                    thumbnail.setImageDrawable(defaultListIcon);
                }
            }
            else
            {
                thumbnail.setVisibility(View.GONE);
            }

            /*
             * Add in the UA inbox count if applicable
             */
            final TextView count = view.findViewById(ResourceIds.count);
            // a recycled row drops the badge subscription of its previous inbox link
            if(count.getTag() instanceof io.reactivex.disposables.Disposable)
                disposables.remove((io.reactivex.disposables.Disposable) count.getTag());
            count.setTag(null);
            count.setVisibility(View.GONE);
            if(actionLink.type == Type.UAINBOX)
            {

                // setup count on first request (new action links) - then update as required
                // Each bind of an inbox row adds a subscription to the shared container, tracked on
                // the count view so it is removed when the row is bound again.
                count.setVisibility(View.VISIBLE);
                final io.reactivex.disposables.Disposable countDisposable = ProductBase.getInstance()
                        .getModule(PushAppComponent.class)
                        .inboxUpdates()
                        .distinctUntilChanged()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(count1 ->
                        {

                            // if above zero - show the number of unread
                            if(count1 > 0)
                            {
                                count.setVisibility(View.VISIBLE);
                                // The count is only shown when above zero; zero, negatives and
                                // stream errors all hide it.
                                count.setText(String.format(Locale.getDefault(), "%d", count1));
                            }
                            else
                            {
                                count.setVisibility(View.GONE);
                            }

                        }, t -> count.setVisibility(View.GONE));
                count.setTag(countDisposable);
                disposables.add(countDisposable);
            }

            // if attendee does not have access - present and alert dialog
            if(accessState == AccessState.DISABLED)
            {
                view.setOnClickListener(v -> new AlertDialog.Builder(context).setTitle(LocalizedStrings.getActionLinksDisabledTitle())
                        .setMessage(LocalizedStrings.getActionLinksDisabledMessage())
                        .setPositiveButton(StringResourceIds.close, null)
                        .create()
                        .show());
            }
            // log action - also call the original handler action
            else
            {
                view.setOnClickListener(v ->
                {
                    logActionLink(v, actionLink);
                    // The item listener is only notified when the detail pane is shown; the action
                    // itself always runs through logActionLink.
                    if(AppUtils.isSlavePaneShown((Activity) activity))
                        actionListener.onItemClick(v);
                });
            }
        }
    }

    @Override
    public View newView(Context context,
                  Cursor c,
                  ViewGroup parent)
    {
        // Inflated without a parent, so the row layout's root layout parameters are not applied.
        return this.inflater.inflate(LayoutIds.row_action_links, null);
    }

    /**
     * Build a video tile based action link.  Expects url to contain a video endpoint
     *
     * @param actionLink The action link object
     * @return View containing web video
     */
    private View createVideoTile(ActionLink actionLink)
    {
        // set title and content description
        final VideoTileView tile = new VideoTileView(appContext);
        final LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tile.setLayoutParams(p);

        // set margins based on the dimensions
        final int margin = getTileMargin();
        // The margin is applied after the params are attached; this works because the same params
        // object is mutated in place.
        p.setMargins(margin,
                margin,
                margin,
                margin);

        // assign the action link to the url
        tile.setVideo(actionLink.url);
        tile.setContentDescription(actionLink.title);
        tile.setOnClickListener(v -> this.logActionLink(v, actionLink));

        return tile;
    }

    /**
     * Handler for the UA inbox action
     */
    protected void openRichPush()
    {
        Navigator.navigate(new Nav("/richpush"));
    }

    /**
     * Recursively build action links as tiles based on action link type
     *
     * @param actionLink The action link
     * @return Tiled view
     */
    private View buildTile(final ActionLink actionLink)
    {
        View view = null;

        // ROW and COLUMN nest through recursion, one child query per container, so deep or large
        // trees mean many database queries on the main thread during bind.
        if(actionLink.type == Type.ROW || actionLink.type == Type.COLUMN)
        {
            // set orientation based on type
            final LinearLayout linearLayout = new LinearLayout(appContext);
            linearLayout.setOrientation(actionLink.type == Type.ROW
                    ? LinearLayout.HORIZONTAL
                    : LinearLayout.VERTICAL);

            // for column allow weight to be set in data
            ViewGroup.LayoutParams containerParameters;
            if(actionLink.type == Type.COLUMN)
            {
                // use numeric data as the column weight, defaults to 1
                final int columnSize = !TextUtils.isEmpty(actionLink.data) && TextUtils.isDigitsOnly(actionLink.data)
                        ? Integer.parseInt(actionLink.data)
                        : 1;
                // Zero width is needed so the weight decides the column width inside a horizontal
                // row.
                containerParameters = new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ((LinearLayout.LayoutParams) containerParameters).weight = columnSize;
            }
            else
            {
                // full width for tiles with non wrapping - tiles will be stretched to include margins
                containerParameters = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // get all child items
            final Cursor actionLinks = ActionLink.queryChildren(appContext,
                    actionLink.serial,
                    isRestricted,
                    isLocked);

            while(actionLinks.moveToNext())
                linearLayout.addView(buildTile(new ActionLink(actionLinks)));
            // The child cursor is closed here, but an exception while building a child would skip
            // this close.
            actionLinks.close();

            // assign params to the linear layout
            linearLayout.setLayoutParams(containerParameters);

            view = linearLayout;
        }
        else if(actionLink.type == Type.HTMLTILE)
        {
            final WebView webView = new WebView(appContext);
            view = webView;
            // The asset base URL lets the HTML reference files bundled in the app's assets.
            webView.loadDataWithBaseURL("file:///android_asset/",
                    actionLink.data,
                    "text/html",
                    "utf-8",
                    null);
        }
        // otherwise build a single tile
        else
        {
            // if there is video of mp4 show on a video tile
            if(actionLink.url.contains(".mp4"))
            {
                view = createVideoTile(actionLink);
            }
            else
            {
                view = createTile(actionLink);
            }
        }

        return view;
    }

    /**
     * Handler for the about us action
     */
    protected void openAbout()
    {
        Navigator.navigate(new Nav("/about"));
    }

    /**
     * Handler for the app settings action
     */
    private void openSettings()
    {
        Navigator.navigate(new Nav("/settings"));
    }

    /**
     * Open an action link PDF, if the document is downloaded then open - otherwise try to download the document and
     * then open
     *
     * @param url The url for the PDF
     */
    protected void openDocument(String url)
    {
        // the loading dialog uses document downloader to give visual feedback of actual progress
        final ProgressDialog dialog = new ProgressDialog(activity)
        {
            /** Ignore search requests */
            @Override
            public boolean onSearchRequested()
            {
                return false;
            }
        };
        dialog.setTitle(StringResourceIds.eventdetail_doc_loading);
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is stored in a static field so the progress callback can reach it; a second
        // download replaces the earlier dialog there.
        FileDownloader.progressDialog = dialog;
        dialog.show();

        // download the document - or if already download then callback will be trigger with local file reference
        FileDownloader.download(appContext,
                url,
                false,
                null,
                (name,
                 outputFile,
                 ext,
                 canceled) ->
                        AppUtils.runOnMainThread(() ->
                        {
                            // dismiss the dialog
                            dialog.dismiss();

                            // A null file, for example after cancellation, just closes the dialog
                            // without opening anything.
                            if(outputFile != null)
                            {
                                // we have a local copy of the document so launch with reader
                                AppUtils.openPdf(appContext, outputFile);
                            }
                        }),
                (currentProgress, totalBytes) ->
                {
                    final ProgressDialog d = FileDownloader.progressDialog;
                    if(d != null)
                    {
                        // Multiplying before dividing keeps precision, e.g. 512 of 2048 bytes
                        // gives 25; a totalBytes of zero fails for integer types.
                        final int percent = (int) (100 * currentProgress / totalBytes);
                        d.setProgress(percent);
                    }
                });
    }

    private void logActionLink(View view,
                               ActionLink actionLink)
    {
        // log the action link then handle it
        HashMap<String, Object> valueMap = new HashMap<>();
        valueMap.put("serial", actionLink.serial);
        Analytics.getInstance()
                .track(AnalyticsEvent.ACTION_LINK, valueMap);
        // Analytics are recorded before the action so every tap is counted even if the action does
        // nothing.
        handleAction(view, actionLink);
    }

    /**
     * Handler for opening the action link in the app
     *
     * @param url The html url to open
     */
    protected void openHtml(String url)
    {
        UrlLauncher.forPage(activity, url)
                .launch();
    }

    /**
     * Build an action links tile.  Assumes 1 row wide
     *
     * @param actionLink The action link
     * @return View instance to add to parent
     */
    private View createTile(final ActionLink actionLink)
    {

        // create tile view and cache the views
        final View tile = View.inflate(appContext, LayoutIds.action_link_tile, null);
        final ResizableImageView image = tile.findViewById(ResourceIds.image);

        // handle custom aspect ratio
        if(!TextUtils.isEmpty(actionLink.aspectRatio))
        {
            // The ratio string is only applied when set; otherwise the image view keeps its
            // default sizing.
            image.setFixedRatioFromString(actionLink.aspectRatio);
        }

        // set the tile image
        final DrawableBuilder placeHolder = DrawableBuilder.of(appContext);
        placeHolder.withResource(DrawableRes.action_links_tile_place_holder);
        final Drawable placeHolderDrawable = placeHolder.build();

        if(!TextUtils.isEmpty(actionLink.url))
        {
            // download the URL based tile image
            final ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(image, actionLink.url);
            request.setPlaceholder(placeHolderDrawable);
            request.load();
        }
        else
        {
            // set a placeholder image
            image.setImageDrawable(placeHolderDrawable);
        }

        // set title text and content description
        final TextView imageTitle = tile.findViewById(ResourceIds.title_centered);
        final TextView title = tile.findViewById(ResourceIds.title);

        // Without a URL the title is drawn on the tile; with one the image carries it and the
        // title moves to the content description for accessibility.
        if(TextUtils.isEmpty(actionLink.url))
        {
            imageTitle.setText(actionLink.title);
            imageTitle.setTextColor(ThemeResources.getColor(appContext, ColorRes.action_links_tile_textColor));
            imageTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            imageTitle.setVisibility(View.GONE);
            tile.setContentDescription(actionLink.title);
        }
        title.setVisibility(View.GONE);

        // if tile type is blank - this denotes spacing - remove clickable action and foreground selection
        if(actionLink.type != Type.BLANK)
        {
            tile.setClickable(true);
            tile.setOnClickListener(v -> logActionLink(v, actionLink));
        }
        else
        {
            // BLANK tiles act as spacers, so their pressed-state foreground and click handling are
            // removed.
            if(tile instanceof FrameLayout)
            {
                tile.setForeground(null);
            }
            tile.setOnClickListener(null);
            tile.setClickable(false);
        }

        // set layout params of tile
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        final int margin = getTileMargin();
        // Only left and top margins are set; the right and bottom edges come from the ROW
        // container's padding in bindView.
        layoutParams.setMargins(margin, margin, 0, 0);
        tile.setLayoutParams(layoutParams);

        return tile;
    }

    /**
     * Get the icon for the action links list item.  Is a generic icon depending on the action link type
     *
     * @param context     The current context (application or activity)
     * @param actionLink  The action link
     * @return The drawable for the action link list item
     */
    protected Drawable getIconDrawable(final Context context,
                                       final ActionLink actionLink)
    {
        // Title matches take priority over types in this order, so a title containing "youtube"
        // gets the YouTube icon whatever its type; a null title would throw.
        final String titleLC = actionLink.title.toLowerCase();
        final Type type = actionLink.type;
        int res = DrawableRes.ic_social_website;

        if(titleLC.contains("youtube") || type == Type.YOUTUBE)
        {
            res = DrawableRes.ic_social_youtube;
        }
        else if(titleLC.contains("twitter") || titleLC.contains("tweet"))
        {
            res = DrawableRes.ic_social_twitter;
        }
        else if(titleLC.contains("about") || type == Type.ABOUTUS)
        {
            res = DrawableRes.ic_social_info;
        }
        else if(titleLC.contains("facebook"))
        {
            res = DrawableRes.ic_social_facebook;
        }
        else if(type == Type.EMAIL || type == Type.UAINBOX)
        {
            res = DrawableRes.ic_social_email;
        }
        else if(type == Type.RSS)
        {
            res = DrawableRes.ic_social_rss;
        }
        else if(type == Type.AURASMA)
        {
            res = DrawableRes.ic_social_aurasma;
        }
        else if(titleLC.matches("(l|L)inked.*(i|I)n.*"))
        {
            res = DrawableRes.ic_social_linkedin;
        }
        else if(titleLC.matches("(?i).*Instagram.*"))
        {
            res = DrawableRes.ic_social_instagram;
        }
        else if(type == Type.APP_PREFERENCES)
        {
            res = DrawableRes.footer_preferences;
        }
        else if(type == Type.RATE_THIS_APP)
        {
            res = DrawableRes.ic_social_rate;
        }
        else if(type == Type.TELL_A_FRIEND)
        {
            res = DrawableRes.ic_social_tellafriend;
        }
        else if(type == Type.SEND_FEEDBACK)
        {
            res = DrawableRes.ic_social_feedback;
        }

        final DrawableBuilder placeHolder = DrawableBuilder.of(context);
        placeHolder.withResource(res);

        return placeHolder.build();
    }

    protected void handleAction(final View view,
                                final ActionLink actionLink)
    {
        // Types that need data fall through silently when it is empty, so the tap only records
        // analytics.
        if(actionLink.type == Type.YOUTUBE && hasText(actionLink.data))
        {
            ExternalIntents.openYouTube(activity, actionLink.data);
        }
        else if((actionLink.type == Type.WEBSITE || actionLink.type == Type.BANNER) && hasText(actionLink.data))
        {
            openUrl(actionLink.data, actionLink.title);
        }
        else if(actionLink.type == Type.HTML && hasText(actionLink.data))
        {
            // open the html in-app
            openHtml(actionLink.data);
        }
        else if(actionLink.type == Type.PDF && hasText(actionLink.data))
        {
            openDocument(actionLink.data);
        }
        else if(actionLink.type == Type.ABOUTUS)
        {
            // launch about us fragment
            openAbout();
        }
        else if(actionLink.type == Type.SUBGROUP)
        {
            // add a child action links filter to the path
            final Nav nav = new Nav("/action_links");
            nav.setParentRef(actionLink.serial);
            Navigator.navigate(nav);
        }
        else if(actionLink.type == Type.EMAIL)
        {
            sendEmail(actionLink.data);
        }
        else if(actionLink.type == Type.UAINBOX)
        {
            openRichPush();
        }
        else if(actionLink.type == Type.APP_PREFERENCES)
        {
            openSettings();
        }
        else if(actionLink.type == Type.RATE_THIS_APP)
        {
            AboutFragment.rateApp(activity);
        }
        else if(actionLink.type == Type.TELL_A_FRIEND)
        {
            AboutFragment.showInfoDialog(activity);
        }
        else if(actionLink.type == Type.SEND_FEEDBACK)
        {
            AboutFragment.sendFeedback(activity);
        }
    }

    /**
     * Open an email client for the passed generic email
     *
     * @param data Email data in JSON string format
     */
    protected void sendEmail(String data)
    {
        String subject = "";
        String body = "";
        String email = "";

        if(!TextUtils.isEmpty(data))
        {
            try
            {
                final JSONObject jsonObject = new JSONObject(data);
                email = jsonObject.getString("email");
                // Subject and body share one try, so a missing subject also leaves body empty even
                // if it is present.
                try
                {
                    subject = jsonObject.getString("subject");
                    body = jsonObject.getString("body");
                }
                catch(JSONException e1)
                {
                    Logger.e("ActionLinksAdapter", "Unable to parse email json");
                }
            }
            catch(JSONException e)
            {
                Logger.e("ActionLinksAdapter", "Unable to parse email json");
            }
        }
        // send the generic email intent
        AppUtils.sendEmail(appContext, new String[]{email}, subject, body, null, null);
    }

    /**
     * Launch a url
     *
     * @param url   The url to launch
     * @param title The action link title reference
     */
    protected void openUrl(String url,
                           String title)
    {
        // ignore empty urls
        if(!TextUtils.isEmpty(url))
        {
            // A leading slash marks an in-app route, e.g. "/agenda" becomes the app scheme
            // followed by ":///agenda".
            if(url.startsWith("/"))
            {
                // relative path - prefix with the app url scheme
                url = appContext.getString(StringResourceIds.app_url_scheme) + "://" + url;
            }
            // launch new window
            final UrlLauncher launcher = UrlLauncher.forUrl(activity,
                    url);
            launcher.setReferrer(title);
            launcher.launch();
        }
    }

}
