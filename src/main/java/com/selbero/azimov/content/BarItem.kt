/*
 * Builds one bottom-bar entry: BarItemBuilder collects the label, optional icon, tint, tag, click
 * listener and target BottomBarView, and build() hands it to the private constructor. The
 * constructor inflates the item layout, picks the color, styles the icon and label, then adds the
 * view to the bar. addToBar must come before build, or construction throws IllegalStateException.
 */
package com.selbero.azimov.content

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selbero.azimov.AttrIds
import com.selbero.azimov.DimenRes
import com.selbero.azimov.IntegerRes
import com.selbero.azimov.LayoutIds
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.util.ColorUtils
import com.selbero.azimov.util.Logger
import com.selbero.azimov.view.BottomBarView

open class BarItem private constructor(builder: BarItemBuilder) {

    private val view: View
    private val txtLabel: TextView?
    private val imgIcon: ImageView?
    private val color: Int

    init {
        val bar = builder.bar
            ?: throw IllegalStateException("BarItemBuilder was not attached to a BottomBarView")

        this.view = inflateView(bar)
        // The builder's tint wins. Without one, the color comes from the theme's
        // bottombar_textColor attribute, which is read from the bar's context.
        this.color = builder.tintColor ?:
                ThemeResources.ColorBuilder.of(bar.context)
                    .withResource(AttrIds.bottombar_textColor)
                    .getColor()
        // Missing views are only logged. setIcon and setLabel then return early, so the item still
        // shows, just without that part.
        this.imgIcon = view.findViewById(ResourceIds.img_icon)
        if (imgIcon == null) {
            Logger.e("BarItem", "ImageView missing from bottom bar view")
        }
        this.txtLabel = view.findViewById(ResourceIds.txt_name)
        if (txtLabel == null) {
            Logger.e("BarItem", "TextView missing from bottom bar view")
        }

        setTag(builder.tag)
        setIcon(builder.icon, builder.showIcon)
        setLabel(builder.label, builder.showLabel)
        // The content description is always the label, even when hideLabel() has hidden the text.
        view.contentDescription = builder.label
        view.setOnClickListener(builder.itemClickListener)

        // Runs last so the view is fully styled before the bar gets it.
        attach(bar)
    }

    private fun setTag(tag: Any?) {
        view.tag = tag
    }

    private fun inflateView(parent: BottomBarView): View {
        return LayoutInflater.from(parent.context)
            .inflate(LayoutIds.bottom_bar_item, parent, false)
    }

    private fun setIcon(icon: Drawable?, showIcon: Boolean) {
        // With no icon, the image view keeps whatever the inflated layout gave it.
        if (null == icon || null == imgIcon) {
            return
        }
        if (!showIcon) {
            imgIcon.visibility = View.GONE
            return
        }
        // The tint goes on a mutated drawable, so other users of the same drawable resource keep
        // their own color.
        val tintedDrawable = icon.mutate()
        ColorUtils.tintDrawable(tintedDrawable, color)
        imgIcon.setImageDrawable(icon)
        imgIcon.visibility = View.VISIBLE
    }

    fun setLabel(label: CharSequence, showLabel: Boolean) {
        // An empty label returns before the showLabel check, so the text view is not even hidden.
        if (null == txtLabel || label.isEmpty()) {
            return
        }
        if (!showLabel) {
            txtLabel.visibility = View.GONE
            return
        }
        txtLabel.setTextColor(color)
        txtLabel.textSize = ThemeResources.getDimension(
            "bottombar_textSize",
            DimenRes.bottombar_textSize
        )
        txtLabel.setTypeface(
            null, ThemeResources.getIntegerResource(
                "bottombar_textStyle",
                IntegerRes.bottombar_textStyle
            )
        )
        txtLabel.text = label
    }

    private fun attach(bar: BottomBarView) {
        // Width 0 with weight 1 splits the bar evenly; with four items, each gets a quarter of the
        // width.
        val params =
            LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
        bar.addItemView(view, params)
        bar.visibility = View.VISIBLE
    }

    open class BarItemBuilder(val label: CharSequence, val icon: Drawable? = null) {
        var bar: BottomBarView? = null
            private set
        var itemClickListener: View.OnClickListener? = null
            private set
        var tintColor: Int? = null
            private set
        var tag: Any? = null
            private set
        var showLabel: Boolean = true
            private set
        /**
         * The icon shows by default only when one was given.
         */
        var showIcon: Boolean = icon != null
            private set

        open fun onClickListener(listener: View.OnClickListener?): BarItemBuilder {
            this.itemClickListener = listener
            return this
        }

        open fun onClickListener(runnable: Runnable?): BarItemBuilder {
            // A null Runnable clears any listener set before.
            itemClickListener = runnable?.let { View.OnClickListener { runnable.run() } }
            return this
        }

        open fun addToBar(bar: BottomBarView?): BarItemBuilder {
            this.bar = bar
            return this
        }

        open fun addTag(tag: Any?): BarItemBuilder {
            this.tag = tag
            return this
        }

        fun setTintColor(tintColor: Int?): BarItemBuilder {
            this.tintColor = tintColor
            return this
        }

        fun hideLabel(): BarItemBuilder {
            this.showLabel = false
            return this
        }

        open fun build(): BarItem {
            return BarItem(this)
        }
    }

    companion object
}
