/*
 * Looks up the multi-event screen's colors, drawables and text styles from the Context passed to
 * each method. The class keeps no state, so one instance can serve any number of screens. Lookups
 * by name go through ResourceLookup and can come back empty. Lookups by resource id go through
 * ContextCompat or Resources.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.selbero.azimov.ColorRes;
import com.selbero.azimov.DimenRes2;
import com.selbero.azimov.DrawableRes;
import com.selbero.azimov.content.ResourceLookup;

public class MultiEventResources {

  /**
   * Action bar background drawable, falling back to the plain action bar color.
   */
  public Drawable getActionBarBackground(Context context) {
    // Looked up by name, so the drawable is optional in the resources; a null result takes the
    // fallback below.
    Drawable drawable = ResourceLookup.getDrawable(context, "actionbar_me_bg");
    if (drawable == null) {
      // Wraps the color resource in a ColorDrawable, so callers always receive a Drawable they can
      // set directly as a background.
      drawable = new ColorDrawable(ContextCompat.getColor(context, ColorRes.actionbar_me_bg));
    }
    return drawable;
  }

  /**
   * Gives the same color that getActionBarBackground falls back to when no drawable is found.
   */
  public int getActionBarColor(Context context) {
    return ContextCompat.getColor(context, ColorRes.actionbar_me_bg);
  }

  /**
   * Icon that represents the multi-event, or null if none is found.
   */
  public Drawable getMultiEventIcon(Context context) {
    return ResourceLookup.getDrawable(context, "multievent_icon");
  }

  public int getListTabTextStyle(Context context) {
    // Returns the integer stored in the resource, and callers apply it as a text style value.
    return context.getResources().getInteger(DimenRes2.meg_list_tab_textStyle);
  }

  public int getSearchHintColor(Context context) {
    return ContextCompat.getColor(context, ColorRes.meg_search_hint_textColor);
  }

  public int getSearchTextColor(Context context) {
    return ContextCompat.getColor(context, ColorRes.meg_search_textColor);
  }

  public Drawable getSortButtonBackground(Context context) {
    // ContextCompat picks the drawable version that fits the device's API level.
    return ContextCompat.getDrawable(context, DrawableRes.meg_sort_button_bg);
  }

  public int getSortButtonSelectedColor(Context context) {
    return ContextCompat.getColor(context, ColorRes.meg_sort_button_textColor_selected);
  }

  public int getSortButtonNormalColor(Context context) {
    return ContextCompat.getColor(context, ColorRes.meg_sort_button_textColor_normal);
  }

  public int getSortButtonTextStyle(Context context) {
    return context.getResources().getInteger(DimenRes2.meg_sort_button_textStyle);
  }
}
