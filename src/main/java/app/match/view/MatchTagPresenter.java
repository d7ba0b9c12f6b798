package app.match.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbero.azimov.Controller;
import com.selbero.azimov.agenda.Nav;
import com.selbero.azimov.agenda.Tag;
import com.selbero.azimov.content.Attendee;
import com.selbero.azimov.content.DataObject;
import com.selbero.azimov.content.ResourceLookup;
import com.selbero.azimov.content.ThemeResources;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ImageCache;
import com.selbero.azimov.util.ImageLoader;
import com.selbero.azimov.view.EllipseFlowLayout;
import com.selbero.azimov.view.FavoriteView;
import com.selbero.azimov.view.TagEllipseView;
import com.selbero.azimov.view.TagView;

import app.info.ProductBase;
import app.recommendations.app.RecommendationsAppComponent;
import app.recommendations.app.RecommendationsSettings;
import app.recommendations.data.ColorResources;
import app.recommendations.data.DimenRes;
import app.recommendations.data.DrawableResources;
import app.recommendations.data.IdResources;
import recommendations.model.Tile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Match tag presenter
 *
 */
public class MatchTagPresenter implements MatchBinder {

    /**
     * The view holder
     */
    public static class ViewHolder {

        /**
         * Views are looked up once per item view; the holder is then stored as a tag on that view
         * and reused on later binds.
         */
        ImageView thumbnail;
        ImageView backgroundImage;
        TextView nameText;
        TextView companyText;
        FavoriteView favorite;
        DataObject match;
        EllipseFlowLayout tagsLayout;
        /**
         * Set once the thumbnail image has been loaded
         */
        public boolean tagsMaxed;
        /**
         * Each flag is reset in the constructor when the holder is moved to a different match id,
         * so that state from the previous match is not carried over.
         */
        public boolean backgroundLoaded;
        public View itemView;
        public boolean tagsAdded;
        public TagEllipseView tagsEllipseView;
        public boolean favoriteDone;
        public ImageView topRightImage;
    }

    /**
     * The activity
     */
    private final Activity activity;

    /**
     * The match being bound
     */
    private final Tile match;

    /**
     * The match id being bound
     */
    private final long matchId;

    /**
     * The view holder
     */
    private ViewHolder holder;

    /**
     * The parent data source
     */
    private final Nav dataSource;

    /**
     * Enable blur?
     */
    private final boolean blurEnabled;


    /**
     * Recommendations settings
     */
    private RecommendationsSettings settings = ProductBase.getInstance()
            .getModule(RecommendationsAppComponent.class)
            .getSettings();

    /**
     * Create with a holder and match
     *
     * @param holder The holder
     * @param match  The match
     */
    public MatchTagPresenter(View holder, Tile match, Activity activity, Nav dataSource) {

        // check for holder
        this.holder = (ViewHolder) holder.getTag(IdResources.tag_tag_holder);

        // store the match id
        this.matchId = Long.parseLong(match.getIdentifier());

        // store the activity
        this.activity = activity;

        // store the match
        this.match = match;

        // store the data source
        this.dataSource = dataSource;

        // check for source of the match
        DataObject source = match.getSource();

        // need a holder
        if (this.holder == null) {

            // create the holder
            this.holder = new ViewHolder();

            // view references
            this.holder.nameText = (TextView) holder.findViewById(IdResources.txt_name);
            // This id comes from the fully qualified IdResources class, the same class that is
            // imported, so it resolves to the same resource table.
            this.holder.favorite = (FavoriteView) holder.findViewById(app.recommendations.data.IdResources.favorite);
            this.holder.thumbnail = (ImageView) holder.findViewById(IdResources.img_thumbnail);
            this.holder.backgroundImage = (ImageView) holder.findViewById(IdResources.img_background);
            this.holder.companyText = (TextView) holder.findViewById(IdResources.txt_company);
            this.holder.tagsLayout = (EllipseFlowLayout) holder.findViewById(IdResources.layout_tags_holder);

            // make it only 2 rows
            this.holder.tagsLayout.setMaxLines(2);

            // create the view
            this.holder.tagsEllipseView = new TagEllipseView(source, 0, dataSource);

            // on measured
            this.holder.tagsLayout.setEllipseView(this.holder.tagsEllipseView);

            // store the item view
            this.holder.itemView = holder;

            // holder match
            this.holder.match = source;

            // top right image view
            this.holder.topRightImage = (ImageView) holder.findViewById(IdResources.iv_top_right);

            // set the view type
            holder.setTag(IdResources.tag_tag_holder, this.holder);

        }


        // when not matching
        if (this.holder.match.getId() != matchId) {

            // background is not loaded
            this.holder.backgroundLoaded = false;

            // tags aren't maxed
            this.holder.tagsMaxed = false;

            // tags weren't added
            this.holder.tagsAdded = false;

            // favorite is not bound yet
            this.holder.favoriteDone = false;

            // store match
            this.holder.match = source;

            // set the correct data source
            this.holder.tagsEllipseView.setDataObject(this.holder.match);

            // make it invisible
            this.holder.tagsLayout.setVisibility(View.GONE);

        }


        // blur is enabled?
        this.blurEnabled = ThemeResources.getIntegerOrDefault("matches_enable_tag_blurred_background", 1) != 0;

    }


    /**
     * Add tags?
     */
    private void addTags() {

        // add once
        if (this.holder.tagsAdded) {
            // addTags runs at most once per match, because the constructor clears tagsAdded only
            // when the match id changes.
            return;
        }

        // the tag layout
        EllipseFlowLayout tagsLayout = this.holder.tagsLayout;

        // make it invisible
        tagsLayout.setVisibility(View.INVISIBLE);

        // clear all tags
        tagsLayout.removeAllViews();

        // get all tags
        Collection<String> tags = match.getTags();

        // holds the tag view
        List<TagView> tagViews = new ArrayList<TagView>();

        // loop over each tag
        for (String tagTitle : tags) {

            // create a tag
            Tag tag = new Tag(tagTitle);

            // create a view
            TagView tagView = new TagView(tag, dataSource, tagsLayout);

            // add to the layout
            tagViews.add(tagView);
        }


        // tags were added
        this.holder.tagsAdded = true;

        // loop over each tag
        for (TagView tagView : tagViews) {

            // add view
            tagsLayout.addView(tagView);

        }

        // make it visible now
        tagsLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Get the cached blur image
     * @return The cached blurred drawable, or null
     */
    protected Drawable getCachedBlur() {

        // get the cache key
        String cacheKey = getBlurCacheKey();

        // get the blur
        return ImageCache.get(cacheKey);

    }


    /**
     * Loads images using the image loader
     */
    public void loadImages() {

        // check for favorite
        if (!this.holder.favoriteDone) {
            // The favorite view is bound once per match; favoriteDone is cleared when the holder
            // moves to a different match.
            this.holder.favorite.bind(this.holder.match, "", this.activity);
            this.holder.favoriteDone = true;
        }

        // check for auto-sync
        if (this.settings.isAutoSync()) {

            // create the request
            ImageLoader.ImageRequest request = ImageLoader.ImageRequest.of(this.holder.thumbnail, this.holder.match.getImageUrl());

            // on loaded
            request.onLoaded((img) -> {

                // enable maxed
                this.holder.tagsMaxed = img != null && img;

                // try to load the blurred background?
                loadBlurredBackground();

            });


            // set the placeholder
            request.setPlaceholder(DrawableResources.placeholder_generic_attendee);


            // start
            request.start();

            // visible
            this.holder.thumbnail.setVisibility(View.VISIBLE);

        } else {

            // hide the photo
            this.holder.thumbnail.setVisibility(View.GONE);
        }

        // a match generic?
        if (this.holder.match instanceof Attendee) {
            // Only Attendee sources carry a top-right image. Other sources have it cleared so a
            // recycled view does not show the image from the previous match.
            loadTopRightImage((Attendee) this.holder.match);
        } else if (this.holder.topRightImage != null) {
            this.holder.topRightImage.setImageDrawable(null);
        }

    }

    /**
     * Attempt to load the blurred background for this item
     */
    protected void loadBlurredBackground() {

        // didn't change the position?
        if (this.holder.match.getId() != this.matchId) {
            // The holder may have been rebound to another match while the thumbnail was loading;
            // stop here so a stale match does not start a blur.
            return;
        }

        // blurring is disabled or it's been loaded successfuly?
        if (this.holder.backgroundLoaded || !this.blurEnabled) {
            return;
        }

        // The blur starts only after the thumbnail callback has reported true and set tagsMaxed.
        if (!this.holder.tagsMaxed) {
            return;
        }

        // image url
        String imageUrl = this.holder.match.getImageUrl();

        // image size
        final ImageLoader.ImageSize size = new ImageLoader.ImageSize(this.holder.backgroundImage.getWidth(),
                this.holder.backgroundImage.getHeight());

        // Loading and blurring run on the thread pool. The size is taken from the view on the
        // calling thread, before the task starts.
        new AsyncTask<ImageLoader.ImageSize, Void, Drawable>(){

            @Override
            protected Drawable doInBackground(ImageLoader.ImageSize... additional) {

                // The load size comes from the view's current width and height, so it is 0 when
                // the view has not been laid out yet.
                Bitmap bmp = ImageLoader.load(imageUrl, additional[0]);
                if (bmp != null) {
                    return blurBitmap(bmp, imageUrl);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Drawable background) {

                super.onPostExecute(background);

                // set the background
                if (MatchTagPresenter.this.holder.match.getId() == MatchTagPresenter.this.matchId) {
                    // Checking again after the background work drops a result that arrives after
                    // the view has been rebound to another match.
                    if (background != null) {
                        showBackground(background);
                    }
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, size);

    }


    /**
     * Show the placeholder
     */
    protected void showPlaceholderBackground() {

        // Runs on the main thread because views must only be changed there.
        AppUtils.runOnMainThread(() -> {

            // the placeholder color
            int placeholder = ThemeResources.getColor(Controller.getAppContext(), ColorResources.match_tag_bg_placeholder);

            // create drawable
            ColorDrawable colorDrawable = new ColorDrawable(placeholder);

            // set the color drawable
            MatchTagPresenter.this.holder.backgroundImage.setImageDrawable(null);

            // set an image drawable
            ResourceLookup.setImageDrawable(MatchTagPresenter.this.holder.backgroundImage, colorDrawable);

        });

    }

    /**
     * Bind the match to the views
     */
    public void bind() {

        // bind tags?
        addTags();

        // Set match name
        this.holder.nameText.setText(this.holder.match.name());

        // match subtitle
        this.holder.companyText.setText(this.holder.match.getSubtitle());

        // clear
        this.holder.tagsMaxed = false;

        // notloaded
        this.holder.backgroundLoaded = false;

        // check for cached
        Drawable cached = getCachedBlur();

        // check for cached image
        if (cached != null) {

            // show the cached image
            showBackground(cached);

        } else {

            // show the placeholder
            showPlaceholderBackground();

        }

        // load images
        loadImages();

    }

    /**
     * Show the background image
     *
     * @param background The blurred background
     */
    protected void showBackground(final Drawable background) {

        // run on main thread
        AppUtils.runOnMainThread(() -> {

            // check value
            if (background != null) {

                // image loaded success
                MatchTagPresenter.this.holder.backgroundLoaded = true;

                // set the background
                MatchTagPresenter.this.holder.backgroundImage.setImageDrawable(background);

            }

        });

    }

    /**
     * The cache key
     * @return The cache key for the blur
     */
    protected String getBlurCacheKey() {
        // Worked example: a cache key "u" and id 42 give "u_42_blur". The id keeps blurs of
        // different matches apart in the cache.
        return this.holder.match.getCacheKey() + "_" + this.matchId + "_blur";
    }

    /**
     * Attempt to load the top right image view
     *
     * @param source The source
     */
    private void loadTopRightImage(Attendee source) {

        // async task to load the resource
        new AsyncTask<Attendee, Void, Drawable>() {

            // the target
            Attendee target;

            // Stores the attendee so onPostExecute can check whether the holder still shows this
            // match.
            @Override
            protected Drawable doInBackground(Attendee... params) {

                // get the target
                target = params[0];

                // get the topright image resource
                String topRightResource = target.getAttribute("top_right_image_resource");

                // resolve the drawable
                return ResourceLookup.resolveDrawable(Controller.getAppContext(), topRightResource);

            }

            @Override
            protected void onPostExecute(Drawable result) {

                super.onPostExecute(result);

                // same target?
                if (target.getId() == MatchTagPresenter.this.holder.match.getId() && MatchTagPresenter.this.holder.topRightImage != null) {
                    // The result may be null, which clears the image.
                    MatchTagPresenter.this.holder.topRightImage.setImageDrawable(result);
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);

    }

    /**
     * Get the blurred bg
     *
     * @param bmp         The bmp
     * @param cacheSource The cache source
     * @return The blurred drawable
     */
    public Drawable blurBitmap(Bitmap bmp, String cacheSource) {

        // get the cache key
        String cacheKey = getBlurCacheKey();

        // see the image cache
        Drawable result = ImageCache.get(cacheKey);

        // check for result
        if (result == null) {

            // get the blur radius
            ThemeResources.FloatBuilder radiusBuilder = ThemeResources.FloatBuilder.of(this.activity);
            // The radius comes from a dimension resource and is read through the theme builder.
            radiusBuilder.withResource(DimenRes.details_blurred_bg_blur_radius);
            Integer radius = radiusBuilder.getInteger();

            // get the blurred bitmap
            Bitmap blurred = ImageLoader.blur(this.activity, bmp, cacheSource, radius);

            // get the alpha value
            int alpha = Controller.getAppContext().getResources().getInteger(DimenRes.matches_blurred_bg_alpha);

            // store the blurred background
            result = new BitmapDrawable(this.activity.getResources(), blurred);
            // The alpha is applied once here and is kept on the drawable in the cache, so later
            // cache hits already carry it.
            result.setAlpha(alpha);

            // store in the image cache
            ImageCache.put(cacheKey, result);

        }

        // done
        return result;

    }
}
