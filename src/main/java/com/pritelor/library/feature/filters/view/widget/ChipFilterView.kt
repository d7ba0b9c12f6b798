/*
 * Builds an expandable filter section whose chips, one per FilterTreeItem, report the checked item
 * ids as a list. initView must run first: it rebuilds the chip group, maps each id to its chip in
 * checkMap and routes the group's chip changes to sendUpdate. The checked ids go out on
 * selectionOutput and the header's open state on stateOutput. updateValue sets the chips from
 * outside, and its result goes out on the same path.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import app.filter.category.FilterTreeItem
import app.filters.mvi.FilterView
import filter.strings.FilterStrings
import app.filters.mvi.style.FilterStyle
import com.pritelor.library.feature.schedule.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Shows a list of filter items as chips beneath an expandable header.
 */
@Suppress("unused")
open class ChipFilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
  : FrameLayout(context, attrs, defStyleAttr), FilterView {

  override val view: View
    get() = this
  override var stateOutput: Observable<Any>? = null
  override lateinit var selectionOutput: Observable<Any>

  /**
   * Holds the latest checked-id list, so a new subscriber gets the current selection at once; it
   * persists across repeated initView calls.
   */
  protected open val selectionChangedSubject = BehaviorSubject.create<List<String>>()
  protected open val disposables = CompositeDisposable()
  protected open lateinit var theme: FilterStyle
  protected open lateinit var semantics: FilterStrings
  protected open val checkMap = mutableMapOf<String, Checkable>()
  /**
   * Material chips need a MaterialComponents theme, so the chip group is built from this wrapper
   * rather than the host context.
   */
  protected val materialContext = ContextThemeWrapper(context, R.style.Theme_MaterialComponents_Light)
  protected open val stateSubject = BehaviorSubject.create<Boolean>()

  override fun initView(title: String, semantics: FilterStrings, theme: FilterStyle, sourceData: Any, state: Any?) {
    //clean up from previous use!
    disposables.clear()
    // Any other source data, or a state that is neither null nor Boolean, leaves the view as it
    // was apart from the cleared subscriptions.
    if (sourceData is List<*> && sourceData.all { it is FilterTreeItem }) {
      if (state != null && state !is Boolean) return //not appropriate state object
      this.theme = theme
      this.semantics = semantics
      // A view set up again drops the chips and checkables of its last setup.
      removeAllViews()
      checkMap.clear()
      val rootView = LayoutInflater.from(context).inflate(R.layout.filters_flat_category_list, this, false)
      val items = sourceData.map { it as FilterTreeItem }
      if (items.isEmpty()) {
        //no data to show, hide
        selectionOutput = Observable.empty()
        visibility = View.GONE
        return
      }
      else {
        //set the output observable
        selectionOutput = selectionChangedSubject.cast(Any::class.java)
        stateOutput = stateSubject.cast(Any::class.java)
        //prep the content
        val extended = (state as? Boolean) ?: false
        val chipGroup = FilterChipGroup(materialContext)
        chipGroup.theme = this.theme
        // The map keeps item order, so sendUpdate reports ids in that order; an id seen twice maps
        // to its last chip.
        items.forEach { checkMap[it.id] = chipGroup.addItem(it.id, it.name) }
        //initialize view once for updates
        val expandable = rootView.findViewById<ExpandableView>(R.id.expandable_view)
        expandable.semantics = semantics
        expandable.addContent(chipGroup)
        expandable.expanderClosedColor = theme.getExpanderClosedColor()
        expandable.expanderOpenColor = theme.getExpanderOpenColor()
        expandable.countTextColor = theme.getPillCountTextColor()
        expandable.titleText.text = title
        expandable.expanded = extended
        expandable.onExpansionListener = { stateSubject.onNext(it) }
        //sync updates
        disposables.add(chipGroup.selectionOutput.subscribe {
          sendUpdate()
          //update count
          expandable.count = chipGroup.checkedCount
        })
        addView(rootView)
      }
    }
  }

  /**
   * Emits the checked ids in item order: for example, items a, b and c with b and c checked give
   * [b, c].
   */
  protected open fun sendUpdate() {
    //send update
    selectionChangedSubject.onNext(checkMap.filterValues(Checkable::isChecked).keys.toList())
  }

  /**
   * Ignores values that are not all strings, and ids that have no chip. Only chips whose state
   * differs are flipped. Each flip sends its own update through the chip subscription, and the
   * final sendUpdate emits once more even when nothing changed.
   */
  override fun updateValue(newValue: Any) {
    if(newValue is List<*> && newValue.all { it is String }) {
      for ((key, value) in checkMap) {
        val checked = newValue.contains(key)
        if (checked != value.isChecked) {
          value.isChecked = checked
        }
      }

      //send update
      sendUpdate()
    }
  }

}
