/*
 * A LinearLayout widget that shows the chosen level's subtitle and, when tapped, opens a drop-down
 * popup listing levels. initView must run first, because it inflates the layout and stores config
 * and levelText, which the selectedLevel setter needs. setLevels then builds the popup and the tap
 * handler, so a tap does nothing until levels are supplied. Picking a different row sets
 * selectedLevel, which redraws the label, and emits that level on observable. Opening the popup
 * emits the current level on onOpenObservable, and the inner adapter reads selectedLevel to
 * highlight the matching row.
 */
package com.pritelor.lanbemex.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.core.widget.PopupWindowCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lanbemex.LanbeMexInfo
import com.pritelor.lanbemex.R
import com.selbero.azimov.content.ThemeResources
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class LevelSelector : LinearLayout {
    private lateinit var config: LanbeMexInfo
    /**
     * Kept private and exposed only as an Observable, so outside code can subscribe but not emit;
     * it fires only when the user picks a different row, never when selectedLevel is assigned in
     * code.
     */
    private val observableSubject: PublishSubject<Int> = PublishSubject.create()
    public val observable: Observable<Int>
        get() = observableSubject

    /**
     * Emits the selected level each time a tap opens the popup while it is closed.
     */
    val onOpenObservable = PublishSubject.create<Int>()

    private var levels: List<Int> = mutableListOf<Int>()

    /**
     * Assigning this before initView throws, because updateUI reads the lateinit levelText and
     * config.
     */
    var selectedLevel: Int = 0
        set(value) {
            field = value

            this.updateUI(value)
        }

    private lateinit var levelText: TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
            super(context, attrs, defStyleAttr)

    fun setLevels(levels: List<Int>) {
        // List equality compares elements, so an equal list keeps the existing popup; otherwise a
        // new popup and tap listener replace the previous ones.
        if (levels != this.levels) {
            this.levels = levels

            initMenu()
        }
    }

    fun initView(config: LanbeMexInfo) {
        this.config = config

        LayoutInflater.from(context).inflate(
                R.layout.map_level_selector, this, true)

        this.levelText = findViewById<TextView>(R.id.txt_level)!!
        levelText.setTextColor(ThemeResources.getColor(context, R.color.lanbemex_bottom_bar_text_color))

        (findViewById<View>(R.id.up_arrow) as ImageView).setColorFilter(ThemeResources.getColor(context, R.color.lanbemex_level_selector_label_color))
    }

    private fun initMenu() {
        val recyclerViewAdapter = PopupRecyclerViewAdapter(context, levels)
        val popupView = LayoutInflater.from(context).inflate(R.layout.level_selector_popup, this, false) as RecyclerView
        popupView.adapter = recyclerViewAdapter
        popupView.layoutManager = LinearLayoutManager(context)

        // The popup is measured up front so its height can be capped and its width used for the
        // drop-down offset.
        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val measuredHeight: Int = popupView.measuredHeight
        var height: Int = measuredHeight

        val maxHeight = resources.getDimension(R.dimen.lanbemex_level_select_max_height).toInt()
        // Long lists are clipped and scroll inside the popup: a measured height of 900 px with a
        // 600 px limit gives a 600 px popup.
        if (measuredHeight > maxHeight) {
            height = maxHeight
        }

        val popup = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, height, true)
        popup.isOutsideTouchable = true
        recyclerViewAdapter.onItemClickListener = object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val level = levels[position]
                // Choosing the already-selected row emits nothing, but the popup still closes.
                if (this@LevelSelector.selectedLevel != level) {
                    this@LevelSelector.selectedLevel = level
                    this@LevelSelector.notifyObserver(level)
                }
                popup.dismiss()
            }
        }

        val horizontalMargin = resources.getDimension(R.dimen.lanbemex_level_select_horizontal_margin).toInt()

        this.setOnClickListener {
            if (!popup.isShowing) {
                onOpenObservable.onNext(this@LevelSelector.selectedLevel)
            }

            // Rebinding all rows makes the highlight follow a selectedLevel that may have been set
            // in code since the last opening.
            recyclerViewAdapter.notifyDataSetChanged()
            // The negative x offset shifts the popup left by its own measured width plus the
            // margin.
            PopupWindowCompat.showAsDropDown(
                    popup,
                this,
                    -popupView.measuredWidth - horizontalMargin,
                0,
                5 or GravityCompat.END)
        }
    }

    inner class PopupRecyclerViewAdapter(private val mContext: Context,
                                         private val data: List<Int>) :
            RecyclerView.Adapter<PopupRecyclerViewAdapter.MyViewHolder>() {
        var onItemClickListener: OnItemClickListener? = null

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Rows show titles from config, while the collapsed label shows the subtitle.
            holder.textView.text = config.getTitleAt(this.data[position])

            // data is the same levels list passed in initMenu, so both index the same entry.
            if (levels[position] == selectedLevel) {
                holder.textView.setTextColor(ThemeResources.getColor(this@LevelSelector.context, R.color.lanbemex_level_selector_selected_text_color))
                holder.textView.setBackgroundColor(ThemeResources.getColor(this@LevelSelector.context, R.color.lanbemex_level_selector_selected_background_color))
            } else {
                holder.textView.setTextColor(ThemeResources.getColor(this@LevelSelector.context, R.color.lanbemex_level_selector_unselected_text_color))
                holder.textView.setBackgroundColor(ThemeResources.getColor(this@LevelSelector.context, R.color.lanbemex_level_selector_unselected_background_color))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = LayoutInflater.from(mContext).inflate(R.layout.level_item, parent, false)
            return MyViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView

            init {
                // The root of the item layout must be a TextView, or this cast throws.
                textView = view as TextView
                textView.setOnClickListener {
                    onItemClickListener?.onItemClick(textView, adapterPosition)
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private fun notifyObserver(level: Int) {
        this.observableSubject.onNext(level)
    }

    private fun updateUI(level: Int) {
        this.levelText.text = config.getSubtitleAt(level)
    }
}
