/*
 * Builds themed chips on demand and merges every chip's checked changes into one stream of id and
 * checked pairs. Callers keep the chip that addItem returns so they can read or set its state, and
 * checkedCount counts over all added chips.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import app.filters.mvi.style.FilterStyle
import com.pritelor.library.feature.schedule.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.selbero.azimov.util.FontStyler
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * A group of filter chips that reports each chip's checked changes.
 */
@Suppress("unused")
open class FilterChipGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : ChipGroup(context, attrs, defStyleAttr) {

  /**
   * As a BehaviorSubject it holds the latest pair, and a late subscriber receives that pair first.
   */
  protected val selectionSubject = BehaviorSubject.create<Pair<String, Boolean>>()
  val selectionOutput: Observable<Pair<String, Boolean>> = selectionSubject
  protected val chipList = mutableListOf<Chip>()
  var theme: FilterStyle? = null

  open val checkedCount: Int
    get() = chipList.count { chip -> chip.isChecked }

  open fun addItem(id: String, name: String): Chip {
    val chip = createChip()
    chip.text = name
    //apply theme
    theme?.let {
      chip.setTextColor(it.getSliderRangeColors())
      chip.chipBackgroundColor = it.getPillColors()
      chip.chipStrokeColor = it.getSliderHandleColors()
    }
    //add to view
    FontStyler.getInstance(context).style(chip)
    addView(chip)
    chipList += chip
    //keep track of state
    RxCompoundButton.checkedChanges(chip).map { checked -> id to checked }.subscribe(selectionSubject)
    //return for return
    return chip
  }

  /**
   * The layout's root view must be a Chip for this cast to succeed.
   */
  protected open fun createChip(): Chip = LayoutInflater.from(context).inflate(R.layout.filters_chip_filter, this, false) as Chip

}
