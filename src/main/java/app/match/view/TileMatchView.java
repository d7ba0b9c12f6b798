/*
 * Cell for TILE tiles, showing an image, a title, a phrase, a coloured divider, a subtitle and a
 * favorite, plus time and venue for DateBadge sources. Theme flags decide which of these parts
 * appear. initViews runs at construction: it inflates the layout, finds the child views, and fixes
 * padding, phrase style and the width-to-height ratio. bindData runs for each tile: it starts the
 * image load and fills or hides every field. onMeasure uses the ratio to derive the height from
 * the width.
 */
package app.match.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.DateBadge;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.content.Venue;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.view.FavoriteView;

import app.recommendations.data.ColorResources;
import app.recommendations.data.IdResources;
import app.recommendations.data.LayoutResources;
import recommendations.model.ColoredTile;

public class TileMatchView extends MatchView {

    private ImageView imageView;
    private TextView timeText;
    private TextView titleText;
    private TextView subtitleText;
    private TextView venueText;
    private FavoriteView favorite;
    private TextView phraseText;
    private View dividerView;
    /**
     * The width-to-height ratio from the theme's "matches_tile_fixed_ratio": "3:2" gives 1.5, and
     * anything not of the form digits:digits, null included, gives 1. It is set from the super
     * constructor, and it survives because the field has no initializer.
     */
    private double ratio;

    public TileMatchView(Context context) {
        super(context);
    }

    /**
     * Reads match, so it is only called from bindData and never at construction.
     */
    private void initialize() {

        // set placeholder image
        int placeholder = ThemeResources.getColor(Controller.getAppContext(), ColorResources.match_tile_bg_placeholder);

        // create drawable
        ColorDrawable drawable = new ColorDrawable(placeholder);

        // show the tile image
        if (ThemeResources.getBoolean("matches_tile_show_picture", true)) {

            // create image request
            ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(this.imageView, this.match.getSource().getImageUrl());
            // The theme colour is shown until the source's image arrives, which covers the
            // previous tile's image on a recycled cell.
            request.setPlaceholder(drawable);
            request.start();

        } else {

            // set image drawable
            ResourceLookup.setImageDrawable(this.imageView, drawable);

        }

    }

    /**
     * The ratio is read only here, once per view, so a theme change does not reach cells that
     * already exist.
     */
    private void applyPhraseStyle() {
        int paddingPx = AppUtils.dipToPx(4);
        // The 4 dp padding is converted to pixels and applied on all four sides.
        this.setPadding(paddingPx, paddingPx, paddingPx, paddingPx); //set padding

        // check for phrase
        if (ThemeResources.getBoolean("matches_tile_show_phrase", true)) {
            this.phraseText.setBackgroundResource(ColorResources.match_tile_phrase_bg);
            this.phraseText.setTextColor(ContextCompat.getColor(getContext(), ColorResources.match_tile_phrase_text));
        } else {
            // Hidden once at construction; bindData then skips the phrase text under the same
            // flag.
            this.phraseText.setVisibility(View.GONE);
        }

        // get the fixed ratio
        String fixedRatio = ThemeResources.getString("matches_tile_fixed_ratio");

        // get the ratio
        this.ratio = parseRatio(fixedRatio);

    }

    @Override
    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutResources.match_tile, this, true);
        imageView = (ImageView) findViewById(IdResources.iv_image);
        timeText = (TextView) findViewById(IdResources.txt_time);
        titleText = (TextView) findViewById(IdResources.txt_title);
        subtitleText = (TextView) findViewById(IdResources.txt_subtitle);
        venueText = (TextView) findViewById(IdResources.txt_venue);
        phraseText = (TextView) findViewById(IdResources.txt_phrase);
        favorite = (FavoriteView) findViewById(IdResources.favorite);
        dividerView = findViewById(IdResources.view_color_divider);

        // apply style phrase
        applyPhraseStyle();

    }


    /**
     * Assumes match is already set. Weight-1 tiles build their height spec from the same value as
     * the width. Other tiles get an exact height of width divided by ratio: 600 px wide at 3:2
     * gives 400 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // get the size
        int pixels = View.MeasureSpec.getSize(widthMeasureSpec);

        // call super with adaptive height
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.EXACTLY),
                this.match.getWeight() == 1 ? View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.EXACTLY) :
                        View.MeasureSpec.makeMeasureSpec((int) (pixels / this.ratio), View.MeasureSpec.EXACTLY));

    }

    /**
     * The tile
     */
    public ColoredTile getMatch() {
        // Casts the stored tile, so bindData's phrase and colour reads need a ColoredTile. Any
        // other tile type throws here.
        return (ColoredTile) this.match;
    }

    /**
     * Get the ratio from a string
     * @param str The string value
     * @return The ratio, 1 when the string is not a valid ratio
     */
    public double parseRatio(@Nullable String str) {

        // default value
        double retVal = 1;

        // check for valid string
        if (!TextUtils.isEmpty(str) && str.matches("\\d+:\\d+")) {

            // split
            String [] data = str.split(":");

            // update value
            retVal = Double.parseDouble(data[0]) / Double.parseDouble(data[1]);

        }

        // done
        return retVal;

    }

    @Override
    protected void bindData(Activity activity) {

        // initialize first
        this.initialize();

        titleText.setText(this.match.getTitle());

        if (ThemeResources.getBoolean("matches_tile_show_phrase", true)) {
            phraseText.setText(getMatch().getText());
        }
        // The divider colour comes from the ColoredTile.
        dividerView.setBackgroundColor(getMatch().getColor());
        DataObject source = match.getSource();
        subtitleText.setText(source.getSubtitle());

        // show favorites?
        boolean showFav = ThemeResources.getBoolean("matches_tile_show_favorite", true);
        if (showFav) {
            // Binding is skipped when the theme flag is off, leaving the favorite view as it was.
            favorite.bind(source, "", activity, false);
        }

        // Weight-1 tiles and sources that are not DateBadges hide both time and venue and stop.
        // Hiding them matters because a recycled cell may still show the last tile's values.
        if (match.getWeight() == 1 || !(source instanceof DateBadge)) {
            timeText.setVisibility(View.GONE);
            venueText.setVisibility(View.GONE);
            return;
        }
        DateBadge dateBadge = (DateBadge) source;

        bindTimeAndVenue(dateBadge);
    }

    private void bindTimeAndVenue(DateBadge dateBadge) {

        // Time is on by default; venue is off by default.
        if (ThemeResources.getBoolean("matches_tile_show_time", true)) {
            String text = DateBadge.formatTime(dateBadge.getStartTime(), dateBadge.getEndTime(), dateBadge.getFormat());
            timeText.setText(text);
            timeText.setVisibility(View.VISIBLE);
        } else {
            timeText.setVisibility(View.GONE);
        }

        // check for venue name
        if (ThemeResources.getBoolean("matches_tile_show_venue", false)) {
            // hidden until a venue name is found, the view may be recycled
            venueText.setVisibility(View.GONE);
            // An id of -1 leaves the venue hidden.
            if (dateBadge.getVenueId() != -1) {
                Venue venue = new Venue(dateBadge.getVenueId());
                String name = venue.name();
                // A venue with no name also stays hidden.
                if (AppUtils.hasText(name)) {

                    // show the venue
                    venueText.setText(name);
                    venueText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // hide venue
            venueText.setVisibility(View.GONE);
        }

    }
}
