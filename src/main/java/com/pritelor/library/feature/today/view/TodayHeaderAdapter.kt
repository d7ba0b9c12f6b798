/*
 * Adapter that always shows exactly one header row. It holds the header model and the window
 * insets, passes both to the holder on each bind, and refreshes the row when either one changes.
 */
package com.pritelor.library.feature.today.view

import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import app.schedule.action.config.ActionLayoutConfig
import com.pritelor.actions.integration.view.ActionViewRecycler

class TodayHeaderAdapter(
  private val imageLoader: ImageLoader,
  private val actionViewRecycler: ActionViewRecycler,
  private val actionLayoutConfig: ActionLayoutConfig,
  private val onClick: (intent: TodayViewIntent) -> Unit,
) : RecyclerView.Adapter<TodayHeaderVH>() {

  var header: TodayHeaderVM = TodayHeaderVM()
    set(value) {
      // Equal values are skipped, so assigning the same data causes no redraw; a real change
      // passes the new value as the payload for position 0.
      if (value != field) {
        field = value
        notifyItemChanged(0, field)
      }
    }

  /**
   * Stays null until the first setWindowInsets call; any bind before then passes null to the
   * holder.
   */
  private var windowInsets: WindowInsetsCompat? = null

  override fun getItemCount(): Int = 1

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int,
  ): TodayHeaderVH {
    return TodayHeaderVH(parent, imageLoader, actionViewRecycler, actionLayoutConfig, onClick)
  }

  override fun onBindViewHolder(holder: TodayHeaderVH, position: Int) {
    holder.onBind(header, windowInsets)
  }

  fun setWindowInsets(windowInsetsCompat: WindowInsetsCompat) {
    this.windowInsets = windowInsetsCompat
    // Refreshes every time, even if the new insets are equal to the old ones.
    notifyItemChanged(0, windowInsets)
  }
}
