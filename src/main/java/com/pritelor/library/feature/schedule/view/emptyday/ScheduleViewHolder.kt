/*
 * Base holder for schedule rows that ignores change payloads and always performs a full bind.
 */
package com.pritelor.library.feature.schedule.view.emptyday

import android.view.View
import com.pritelor.mvi.view.MviListViewHolder

abstract class ScheduleViewHolder<VM>(
  itemView : View
) : MviListViewHolder<VM>(itemView) {

  override fun bindWithPayloads(viewModel : VM, payloads : List<Any>) {
    bind(viewModel)
  }
}
