/*
 * Builds a list of filter rows from tree items. Leaf items become tappable check rows, and items
 * with children become expandable chip groups; every checkable is kept in checkMap under its id.
 * initView must run first: it clears old streams, checks the input, rebuilds the layout and sets
 * selectionOutput and stateOutput. Row clicks, chip changes and updateValue all end in sendUpdate,
 * which publishes the ids of checked entries. Expander toggles go through stateSubject and are
 * folded by StateMerger into a map of expanded flags per item id.
 */
package com.pritelor.library.feature.filters.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import app.filter.category.FilterTreeItem
import app.filters.mvi.FilterView
import filter.strings.FilterStrings
import app.filters.mvi.style.FilterStyle
import com.pritelor.library.feature.schedule.R
import com.jakewharton.rxbinding3.view.clicks
import com.selbero.azimov.util.StringResources
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.BehaviorSubject

/**
 * Generic filter view for toggle switches and chip groups both toggled
 * through a list of checkable views.
 */
open class CheckListFilterView @JvmOverloads constructor(
        context : Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), FilterView {

    /**
     * As a BehaviorSubject it replays the last published id list to each new subscriber.
     */
    protected open val selectionChangedSubject = BehaviorSubject.create<List<String>>()
    /**
     * Holds leaf item ids and chip child ids. A duplicate id replaces the earlier checkable, so
     * only the last one is read and updated.
     */
    protected open val checkMap: MutableMap<String, Checkable> = mutableMapOf()

    override lateinit var selectionOutput: Observable<Any>
    override var stateOutput: Observable<Any>? = null

    protected open val disposables = CompositeDisposable()

    protected val materialContext = ContextThemeWrapper(context,
            R.style.Theme_MaterialComponents_Light)

    /**
     * Carries (item id, expanded) pairs from chip group expanders.
     */
    protected open val stateSubject = BehaviorSubject.create<Pair<String, Boolean>>()

    protected open lateinit var filterLayout: LinearLayout
    protected open lateinit var theme : FilterStyle
    protected open lateinit var semantics : FilterStrings

    override fun initView(title: String, semantics: FilterStrings, theme: FilterStyle,
            sourceData: Any, state: Any?) {

        // dispose old streams
        disposables.clear()

        // Any other sourceData leaves the old rows in place. An empty list passes this check and
        // reaches the empty branch below.
        if(sourceData is List<*> && sourceData.all { it is FilterTreeItem }) {
            // State must be null or a map of String to Boolean. Otherwise setup stops after the
            // old streams are cleared and before anything is inflated.
            if(state != null && (state !is Map<*,*> || state.keys.any { it !is String } || state
                            .values.any { it !is Boolean })) {
                return // bad filter type
            }

            this.theme = theme
            this.semantics = semantics

            val inflater = LayoutInflater.from(context)
            // A view set up again drops the rows and checkables of its last setup.
            removeAllViews()
            checkMap.clear()
            inflater.inflate(R.layout.filters_toggle_list, this, true)

            filterLayout = findViewById(R.id.ll_check_list)

            val titleView: TextView? = findViewById(R.id.tv_title)
            titleView?.let {
                it.text = title
                it.setTextColor(theme.getSectionHeaderTextColor())
            }

            sourceData.map { it as FilterTreeItem }.let { items ->

                if(items.isEmpty()) {
                    // Quietly no-op
                    selectionOutput = Observable.empty()
                    // With no items the whole view is hidden rather than showing an empty title.
                    visibility = GONE
                    return
                }

                selectionOutput = selectionChangedSubject.cast(Any::class.java)

                // The cast is sound because the check above rejected any other key or value types.
                val initialState : Map<String, Boolean> = if(state != null)
                                                                state as Map<String, Boolean>
                                                           else mapOf()

                // scan emits initialState first and then each merged map. For example, an initial
                // {} followed by ("a", true) emits {} and then {"a": true}.
                stateOutput = stateSubject
                        .scan(initialState, StateMerger)
                        .cast(Any::class.java)

                items.forEach {
                    // Only direct children become chips, so an item's grandchildren are not shown.
                    val view = if(it.children.isEmpty()) {
                        createToggleRow(it, inflater)
                    } else {
                        // The saved flag decides whether the group starts expanded; an id missing
                        // from the state starts collapsed.
                        createChipGroup(it, initialState[it.id] ?: false)
                    }
                    filterLayout.addView(view)
                }
            }
        }
    }

    protected open fun createToggleRow(treeItem: FilterTreeItem, inflater: LayoutInflater) : View? {
        val toggleView = inflater.inflate(R.layout.filters_toggle_list_row, filterLayout, false)
                ?: return null
        val checkView = toggleView.findViewById<CheckedTextView>(R.id.tv_checked)

        checkView.checkMarkDrawable = theme.getCheckmarkDrawable(checkView.context)
        checkView.text = treeItem.name
        StringResources.of(checkView.context).applyTo(checkView)

        // Each click flips the check mark and then republishes the whole checked set.
        toggleView.clicks().subscribe {
            checkView.toggle()
            sendUpdate()
        }
        checkMap[treeItem.id] = checkView

        return toggleView
    }

    protected open fun createChipGroup(treeItem: FilterTreeItem, expanded: Boolean) : View? {

        // Setup chip group
        val chipGroup = FilterChipGroup(materialContext)
        chipGroup.theme = theme

        treeItem.children.forEach {
            // The checkable returned for each child is stored under that child's id, so sendUpdate
            // and updateValue reach chips the same way as toggle rows.
            checkMap[it.id] = chipGroup.addItem(it.id, it.name)
        }

        // Set up external wrapper
        val expandableView = ExpandableView(context, semantics = semantics)

        with(expandableView) {
            addContent(chipGroup)
            this.expanderClosedColor = theme.getExpanderClosedColor()
            this.expanderOpenColor = theme.getExpanderOpenColor()
            this.countTextColor = theme.getPillCountTextColor()

            titleText.text = treeItem.name
            this.expanded = expanded

            onExpansionListener = {
                stateSubject.onNext(treeItem.id to it)
            }
        }

        // This subscription is added to disposables, so the next initView cancels it. Each chip
        // change republishes the selection and sets the pill count to the number of checked chips.
        disposables += chipGroup.selectionOutput.subscribe {
            sendUpdate()
            expandableView.count = chipGroup.checkedCount
        }

        return expandableView
    }

    /**
     * Input other than a list of strings is ignored. Listed ids not in checkMap are skipped, and
     * entries not listed are unchecked. The selection is published once even when nothing changed.
     */
    override fun updateValue(newValue: Any) {
        if(newValue is List<*> && newValue.all { it is String }) {
            checkMap.forEach {
                val previousState = it.value.isChecked
                val newState = newValue.contains(it.key)
                if(previousState != newState) {
                    it.value.isChecked = newState
                }
            }

            sendUpdate()
        }

    }

    /**
     * mutableMapOf keeps insertion order, so rows a, b and c with a and c checked emit [a, c].
     */
    protected open fun sendUpdate() {
        selectionChangedSubject.onNext(
                checkMap.filter { it.value.isChecked }.map { it.key }
        )
    }

    override val view: View
        get() = this

}
