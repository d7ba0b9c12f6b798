/*
 * Re-exports R.id view ids as int constants under the same names, so the recommendation views look
 * them up through one class of their own package. The private constructor leaves only the static
 * fields.
 */
package app.recommendations.data;

import com.selbero.azimov.R;

/**
 * The view ids of the match tiles, tags, headers and empty view, by resource name.
 */
public final class IdResources {
    /**
     * Each value is read straight from the generated R class. If a view id is removed from the
     * resources, this class no longer compiles, and the matching line has to go with it.
     */
    public static final int txt_title = R.id.txt_title;
    public static final int txt_subtitle = R.id.txt_subtitle;
    public static final int txt_venue = R.id.txt_venue;
    public static final int txt_phrase = R.id.txt_phrase;
    public static final int favorite = R.id.favorite;
    public static final int view_color_divider = R.id.view_color_divider;
    public static final int tag_tag_holder = R.id.tag_tag_holder;
    public static final int txt_name = R.id.txt_name;
    public static final int img_thumbnail = R.id.img_thumbnail;
    public static final int img_background = R.id.img_background;
    public static final int txt_company = R.id.txt_company;
    public static final int layout_tags_holder = R.id.layout_tags_holder;
    public static final int iv_top_right = R.id.iv_top_right;
    public static final int empty_title = R.id.empty_title;
    public static final int empty_subtitle = R.id.empty_subtitle;
    public static final int empty_picture = R.id.empty_picture;
    public static final int btn_utility = R.id.btn_utility;
    public static final int txt_instructions_title = R.id.txt_instructions_title;
    public static final int menu_item_delete = R.id.menu_item_delete;
    public static final int tv_title = R.id.tv_title;
    public static final int iv_image = R.id.iv_image;
    public static final int txt_time = R.id.txt_time;

    private IdResources() {
    }
}
