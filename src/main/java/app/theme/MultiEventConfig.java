/*
 * Reads the multi-event feature's settings from Android resources and from Settings2 each time a
 * getter is called, with no caching. Changes to resources or settings therefore take effect on the
 * next call.
 */
package app.theme;

import android.content.Context;

import com.selbero.azimov.BoolRes;
import com.selbero.azimov.DimenRes2;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.StringResourceIds;

import java.util.concurrent.TimeUnit;

/**
 * Configuration of the multi-event feature.
 * */
public class MultiEventConfig {

  private final Context context;

  public MultiEventConfig(Context context) {
    this.context = context;
  }

  public String getListStyle() {
    // Resources.getString does not return null, so the string switch below gets a value it can
    // match.
    String style = context.getString(StringResourceIds.CONFIG_multi_event_list_all_style);
    switch (style) {
      case "list":
      case "tile":
      case "tile_overlay":
        return style;
      // Any value not in the accepted set, such as "grid" or an empty string, falls back to
      // "list".
      default:
        return "list";
    }
  }

  public boolean isCityVisible() {
    return context.getResources().getBoolean(BoolRes.CONFIG_multievent_main_show_city);
  }

  public boolean areDatesVisible() {
    return context.getResources().getBoolean(BoolRes.CONFIG_multievent_main_show_dates);
  }
  
  /**
   * How long an event counts as recently viewed, in milliseconds.
   */
  public long getRecentlyViewedLimitMillis() {
    // The resource holds a count of days; for example, 7 days converts to 604,800,000 ms. An int
    // day count cannot overflow a long once converted to milliseconds.
    int dayCount = context.getResources().getInteger(DimenRes2.CONFIG_multi_event_recently_viewed_limit_days);
    return TimeUnit.DAYS.toMillis(dayCount);
  }

  public long getCatalogRefreshIntervalMillis() {
    int refreshIntervalMinutes =
        Settings2.getInt(
            "CONFIG_multi_event_catalog_refresh_interval_minutes", 60);
    // Converts minutes to milliseconds; for example, 60 gives 3,600,000 ms.
    return TimeUnit.MINUTES.toMillis(refreshIntervalMinutes);
  }
}
