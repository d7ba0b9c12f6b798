/*
 * Builds a tree of Android views from an action element definition and hosts it as the single
 * child of a FrameLayout. Style values are read once from XML attributes into a Styleable when the
 * view is constructed. Three button attribute sets are parsed from layout resources at that time
 * too. setViewDefinition clears the old content and hands the definition to createElementView,
 * which dispatches on element type and recurses into containers, dropping any element it cannot
 * build. Clickable elements and buttons report taps by passing their ActionModel to
 * actionOnClickListener. Padding and margins are given in dp and scaled by display density, while
 * image and progress sizes come from the styled pixel dimensions.
 */
package com.pritelor.actions.integration.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SizeF
import android.util.TypedValue
import android.util.Xml
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.appcompat.view.ContextThemeWrapper
import com.pritelor.actions.R
import com.pritelor.actions.api.ActionModel
import com.pritelor.actions.api.view.ActionElementViewDefinition
import actions.api.view.element.ActionElement
import com.pritelor.actions.api.view.element.ActionElementRowLayout
import com.pritelor.actions.api.view.element.ButtonActionElement
import com.pritelor.actions.api.view.element.ClickableActionElement
import com.pritelor.actions.api.view.element.ImageActionElement
import com.pritelor.actions.api.view.element.PlaceHolderActionElement
import actions.api.view.element.ProgressActionElement
import com.pritelor.actions.api.view.element.TextActionElement
import com.google.android.material.button.MaterialButton
import com.selbero.azimov.view.AzimovTextView
import org.xmlpull.v1.XmlPullParser
import java.lang.ref.WeakReference

/**
 * Each call to setViewDefinition rebuilds the child views from scratch, so the created views are
 * never reused or updated in place.
 */
class ActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Starts as a no-op, so taps before a listener is assigned are silently dropped. The listener
     * is captured by the click lambdas through the property at click time, so reassigning it also
     * affects views that were already built.
     */
    var actionOnClickListener: (ActionModel) -> Unit = {}

    /**
     * Public and mutable, but its values are only read while views are being created. Replacing it
     * therefore changes only the content built by the next setViewDefinition call.
     */
    var styleable: Styleable
    /**
     * True until a definition produces a view, and true again whenever the top-level element
     * yields null.
     */
    var isEmpty: Boolean
        private set

    /**
     * Every getDimension and getColor call takes its fallback as an eagerly evaluated argument.
     * The dimen resources and theme colours are therefore resolved even when the attribute is set.
     * Each image and progress size reads the same attribute for width and height, so those sizes
     * are always square.
     */
    init {
        // Passing defStyleAttr 0 and defStyleRes 0 means only explicit XML attributes and the
        // theme are consulted. No default style is applied.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ActionView, 0, 0)
        // Shared so that an unresolved textColor keeps the textColorPrimary result
        val textColorValue = TypedValue()
        try {
            styleable = Styleable(
                imageStyle = ImageStyle(
                    SizeF(
                        typedArray.getDimension(
                            R.styleable.ActionView_actionImageIconSize,
                            typedArray.resources.getDimension(R.dimen.action_image_icon_size)
                        ),
                        typedArray.getDimension(
                            R.styleable.ActionView_actionImageIconSize,
                            typedArray.resources.getDimension(R.dimen.action_image_icon_size)
                        )
                    ),
                    SizeF(
                        typedArray.getDimension(
                            R.styleable.ActionView_actionImageSmallSize,
                            typedArray.resources.getDimension(R.dimen.action_image_small_size)
                        ),
                        typedArray.getDimension(
                            R.styleable.ActionView_actionImageSmallSize,
                            typedArray.resources.getDimension(R.dimen.action_image_small_size)
                        )
                    ),
                    SizeF(
                        typedArray.getDimension(
                            R.styleable.ActionView_actionImageLargeSize,
                            typedArray.resources.getDimension(R.dimen.action_image_large_size)
                        ),
                        typedArray.getDimension(
                            R.styleable.ActionView_actionImageLargeSize,
                            typedArray.resources.getDimension(R.dimen.action_image_large_size)
                        )
                    )
                ),
                progressStyle = ProgressStyle(
                    SizeF(
                        typedArray.getDimension(
                            R.styleable.ActionView_actionProgressIconSize,
                            typedArray.resources.getDimension(R.dimen.action_progress_icon_size)
                        ),
                        typedArray.getDimension(
                            R.styleable.ActionView_actionProgressIconSize,
                            typedArray.resources.getDimension(R.dimen.action_progress_icon_size)
                        )
                    ),
                    SizeF(
                        typedArray.getDimension(
                            R.styleable.ActionView_actionProgressSmallSize,
                            typedArray.resources.getDimension(R.dimen.action_progress_small_size)
                        ),
                        typedArray.getDimension(
                            R.styleable.ActionView_actionProgressSmallSize,
                            typedArray.resources.getDimension(R.dimen.action_progress_small_size)
                        )
                    ),
                    SizeF(
                        typedArray.getDimension(
                            R.styleable.ActionView_actionProgressLargeSize,
                            typedArray.resources.getDimension(R.dimen.action_progress_large_size)
                        ),
                        typedArray.getDimension(
                            R.styleable.ActionView_actionProgressLargeSize,
                            typedArray.resources.getDimension(R.dimen.action_progress_large_size)

                        )
                    )
                ),
                titleTextStyle = TextStyle(
                    typedArray.getDimension(
                        R.styleable.ActionView_actionTextTitleSize,
                        typedArray.resources.getDimension(R.dimen.action_text_title_size)
                    ),
                    typedArray.getColor(
                        R.styleable.ActionView_actionTextTitleColor,
                        context.getColor(textColorValue.also {
                            // Falls back to the colour resource behind the theme's
                            // textColorPrimary. This only works when the attribute resolves to a
                            // resource id, since getColor is called on resourceId.
                            context.theme.resolveAttribute(android.R.attr.textColorPrimary, it, true)
                        }.resourceId)
                    ),
                    typedArray.getInteger(R.styleable.ActionView_actionTextTitleTypeface, Typeface.BOLD),
                    typedArray.getBoolean(R.styleable.ActionView_actionTextTitleUppercase, false)
                ),
                subtitleTextStyle = TextStyle(
                    typedArray.getDimension(
                        R.styleable.ActionView_actionTextSubtitleSize,
                        typedArray.resources.getDimension(R.dimen.action_text_subtitle_size)
                    ),
                    typedArray.getColor(
                        R.styleable.ActionView_actionTextSubtitleColor,
                        context.getColor(TypedValue().also {
                            // Uses its own TypedValue, so the subtitle fallback is independent of
                            // the shared one used by the title and body text.
                            context.theme.resolveAttribute(android.R.attr.textColorSecondary, it, true)
                        }.resourceId)
                    ),
                    typedArray.getInteger(R.styleable.ActionView_actionTextSubtitleTypeface, Typeface.NORMAL),
                    typedArray.getBoolean(R.styleable.ActionView_actionTextSubtitleUppercase, false)
                ),
                textTextStyle = TextStyle(
                    typedArray.getDimension(
                        R.styleable.ActionView_actionTextSize,
                        typedArray.resources.getDimension(R.dimen.action_text_size)
                    ),
                    typedArray.getColor(
                        R.styleable.ActionView_actionTextColor,
                        context.getColor(textColorValue.also {
                            // The body text fallback resolves textColor into the same TypedValue
                            // the title used, before its resourceId is read.
                            context.theme.resolveAttribute(android.R.attr.textColor, it, true)
                        }.resourceId)
                    ),
                    typedArray.getInteger(R.styleable.ActionView_actionTextTypeface, Typeface.NORMAL),
                    typedArray.getBoolean(R.styleable.ActionView_actionTextUppercase, false)
                ),
                placeholderStyle = PlaceholderStyle(
                    typedArray.getColor(
                        R.styleable.ActionView_actionPlaceholderColor,
                        context.getColor(R.color.action_placeholder_color)
                    )
                )
            )
        } finally {
            // Recycled in finally so the TypedArray is returned even if building the Styleable
            // throws. Nothing may read typedArray after this point.
            typedArray.recycle()
        }
        // Set after the try block because a val-like assignment of a private-set var must happen
        // on every construction path before use.
        isEmpty = true
    }

    /**
     * Declared after the init block, so this and the properties below are initialised only once
     * init has finished. The init block must not read them.
     */
    private val density = resources.displayMetrics.density
    /**
     * A theme-provided selectable background, applied as the ripple/highlight behind clickable
     * elements.
     */
    private val clickBackgroundResId = TypedValue().also {
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, it, true)
    }.resourceId
    /**
     * Buttons are created with this wrapper so Material attributes resolve even when the host
     * theme is not a MaterialComponents theme.
     */
    private val materialContext: Context = ContextThemeWrapper(context, R.style.Theme_MaterialComponents_Light)
    /**
     * Each button attribute set is parsed once here and shared by every button created later of
     * the same type.
     */
    private val buttonContained = LayoutAttributeSetLoader.inflateAttributeSet(
        materialContext.resources, R.layout.action_button_contained_icon
    )
    private val buttonOutlined = LayoutAttributeSetLoader.inflateAttributeSet(
        materialContext.resources, R.layout.action_button_outlined_icon
    )
    private val buttonText = LayoutAttributeSetLoader.inflateAttributeSet(
        materialContext.resources, R.layout.action_button_text_icon
    )

    /**
     * Replaces all current content. The root view takes the definition's padding, and the
     * element's own padding and margins go on the created child.
     */
    fun setViewDefinition(viewDefinition: ActionElementViewDefinition) {
        // Before the view is attached, its layout direction may still be unresolved. Copying the
        // configuration's direction lets the child views and rows built below inherit a concrete
        // direction.
        if (!isLayoutDirectionResolved) {
            layoutDirection = resources.configuration.layoutDirection
        }
        // Cleared before building, so a definition that yields no view leaves the container empty
        // rather than showing stale content.
        removeAllViews()
        setPaddingDp(this, viewDefinition.padding)
        val view = createElementView(viewDefinition)
        isEmpty = view == null
        if (view != null) {
            addView(view)
        }
    }

    /**
     * Returns null for any element type not listed. The unknown element and its whole subtree are
     * then skipped by the callers.
     */
    private fun createElementView(element: ActionElement): View? {
        return when (element) {
            is ActionElementViewDefinition -> createActionView(element)
            is ClickableActionElement -> createClickableView(element)
            is ActionElementRowLayout -> createRowLayoutView(element)
            is TextActionElement -> createTextElementView(element)
            is ImageActionElement -> createImageView(element)
            is ProgressActionElement -> createProgressView(element)
            is PlaceHolderActionElement -> createPlaceholderView(element)
            is ButtonActionElement -> createButtonView(element)
            else -> null
        }
    }

    /**
     * Recurses into the wrapped element and then wraps its layout params in FrameLayout params.
     * This keeps any width and height the child already chose, or uses wrap_content (-2, -2) when
     * it set none.
     */
    private fun createActionView(action: ActionElementViewDefinition): View? {
        val element = action.element
        return createElementView(element)?.apply {
            // Overrides whatever padding the child creator set with this element's padding.
            setPaddingDp(this, element.padding)
            layoutParams = FrameLayout.LayoutParams(layoutParams ?: FrameLayout.LayoutParams(-2, -2)).apply {
                setMarginsDp(this, element.margin)
                gravity = element.layout.gravity.asPlatform()
            }
        }
    }

    /**
     * Returns null when the content cannot be built, so no click target appears for it.
     */
    private fun createClickableView(element: ClickableActionElement): View? {
        return createElementView(element.content)?.apply {
            setOnClickListener { actionOnClickListener.invoke(element.action) }
            // Replaces any background the content creator set, for example a placeholder's colour,
            // with the selectable background.
            setBackgroundResource(clickBackgroundResId)
        }
    }

    /**
     * Children that build to null are dropped. The rest keep their own width and height but are
     * re-wrapped in LinearLayout params.
     */
    private fun createRowLayoutView(element: ActionElementRowLayout): View {
        val elementViews = element.elements.mapNotNull { child ->
            createElementView(child)?.apply {
                layoutParams = LinearLayout.LayoutParams(layoutParams ?: FrameLayout.LayoutParams(-2, -2)).apply {
                    gravity = child.layout.gravity.asPlatform()
                    // Priority maps to layout weight, so leftover space is split in proportion.
                    // For example, a High child (1) beside a Low child (2) gets one third of the
                    // spare space and the Low child two thirds. A Required child (0) receives
                    // none.
                    weight = child.layout.priority.asPlatform()
                    setMarginsDp(this, child.margin)
                }
                // Children are given the host's direction explicitly because they are not attached
                // yet when built.
                layoutDirection = this@ActionView.layoutDirection
            }
        }
        return LinearLayout(context).apply {
            layoutDirection = this@ActionView.layoutDirection
            layoutParams = ViewGroup.LayoutParams(
                element.layout.width.asPlatform(),
                element.layout.height.asPlatform()
            )
            orientation = element.orientation.asPlatform()
            elementViews.forEach { addView(it) }
        }
    }

    /**
     * Sizes are in pixels because Styleable holds resolved dimensions. TEXT_ALIGNMENT_GRAVITY
     * makes the gravity set by callers control horizontal alignment.
     */
    private fun createTextView(style: TextStyle): TextView = AzimovTextView(context).apply {
        isAllCaps = style.uppercase
        setTextSize(TypedValue.COMPLEX_UNIT_PX, style.size)
        setTypeface(null, style.typeface)
        textAlignment = TEXT_ALIGNMENT_GRAVITY
        textDirection = TEXT_DIRECTION_LOCALE
    }

    /**
     * The text type chooses a preset style. A non-null textColor on the element overrides only the
     * preset colour, not its size or typeface.
     */
    private fun createTextElementView(element: TextActionElement): View {
        val style = when (element.type) {
            TextActionElement.Type.Title -> styleable.titleTextStyle
            TextActionElement.Type.Subtitle -> styleable.subtitleTextStyle
            TextActionElement.Type.Text -> styleable.textTextStyle
        }
        return createTextView(style).apply {
            text = element.text
            setTextColor(element.textColor ?: style.color)
            gravity = element.gravity.asPlatform()
            layoutParams = ViewGroup.LayoutParams(element.layout.width.asPlatform(), element.layout.height.asPlatform())
            setPaddingDp(this, element.padding)
        }
    }

    /**
     * The type picks a styled pixel size. Only MatchParent overrides it, so a WrapContent
     * dimension still gets the styled size.
     */
    private fun createImageView(element: ImageActionElement): View {
        val style = when (element.type) {
            ImageActionElement.Type.Icon -> styleable.imageStyle.icon
            ImageActionElement.Type.Small -> styleable.imageStyle.small
            ImageActionElement.Type.Large -> styleable.imageStyle.large
        }
        val imageWidth = if (element.layout.width == ActionElement.Dimension.MatchParent) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else style.width.toInt()
        val imageHeight = if (element.layout.height == ActionElement.Dimension.MatchParent) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else style.height.toInt()
        return ImageView(context).apply {
            contentDescription = element.altText
            setPaddingDp(this, element.padding)
            layoutParams = ViewGroup.LayoutParams(imageWidth, imageHeight)
            // Compares enum declaration order, so every type declared after Icon takes the
            // asynchronous path. Only the synchronous Icon branch applies element.tint.
            if (element.type > ImageActionElement.Type.Icon) {
                // Load images asynchronously
                loadDrawableAsync(this, element.icon)
            } else {
                // loadDrawable may return null, in which case the tint is skipped and the image is
                // cleared.
                val drawable = element.icon.loadDrawable(context)
                element.tint?.also { drawable?.setTint(it.toInt()) }
                setImageDrawable(drawable)
            }
        }
    }

    /**
     * Spinner types use the spinner layout and styled square sizes. Bar types use the bar layout
     * and take width and height from the element's layout.
     */
    private fun createProgressView(element: ProgressActionElement): View {
        val progressLayoutId = when (element.type) {
            ProgressActionElement.Type.SpinnerIcon,
            ProgressActionElement.Type.SpinnerSmall,
            ProgressActionElement.Type.SpinnerLarge -> R.layout.action_progress_spinner
            ProgressActionElement.Type.BarIndeterminate,
            ProgressActionElement.Type.BarDeterminate -> R.layout.action_progress_bar
        }
        val sizes = when (element.type) {
            ProgressActionElement.Type.SpinnerIcon -> styleable.progressStyle.icon
            ProgressActionElement.Type.SpinnerSmall -> styleable.progressStyle.small
            ProgressActionElement.Type.SpinnerLarge -> styleable.progressStyle.large
            else -> null
        }
        // Because infix to binds tighter than the elvis operator, bars get the pair of platform
        // dimensions from the layout. For example, a WrapContent width gives -2.
        val (w, h) = sizes?.run { width.toInt() to height.toInt() }
            ?: element.layout.width.asPlatform() to element.layout.height.asPlatform()
        val imageWidth = if (element.layout.width == ActionElement.Dimension.MatchParent) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else w
        val imageHeight = if (element.layout.height == ActionElement.Dimension.MatchParent) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else h
        // Inflated with this as parent only to resolve layout params, then attached elsewhere
        // (attachToRoot false).
        return (LayoutInflater.from(context).inflate(progressLayoutId, this, false) as ProgressBar).apply {
            // A fractional progress is truncated by toInt. The value only shows once the bar is
            // determinate.
            element.progress?.also { setProgress(it.toInt()) }
            // Only BarDeterminate shows real progress. Every spinner and the indeterminate bar
            // animate instead.
            isIndeterminate = element.type != ProgressActionElement.Type.BarDeterminate
            element.tint?.also {
                // The tint goes to whichever drawable is visible for the current mode.
                if (isIndeterminate) {
                    indeterminateTintList = ColorStateList.valueOf(it.toInt())
                } else {
                    progressTintList = ColorStateList.valueOf(it.toInt())
                }
            }
            contentDescription = element.altText
            setPaddingDp(this, element.padding)
            layoutParams = ViewGroup.LayoutParams(imageWidth, imageHeight)
        }
    }

    /**
     * Image placeholder types reuse the image sizes. Text and button placeholders use WRAP_CONTENT
     * (-2) stored as a float, which converts back to exactly -2 below.
     */
    private fun createPlaceholderView(element: PlaceHolderActionElement): View? {
        val placeholderText = context.getString(R.string.action_placeholder_text)
        val style = when (element.type) {
            PlaceHolderActionElement.Type.Icon -> styleable.imageStyle.icon
            PlaceHolderActionElement.Type.ImageSmall -> styleable.imageStyle.small
            PlaceHolderActionElement.Type.ImageLarge -> styleable.imageStyle.large
            PlaceHolderActionElement.Type.Text, PlaceHolderActionElement.Type.TextTitle,
            PlaceHolderActionElement.Type.TextSubtitle, PlaceHolderActionElement.Type.Button ->
                SizeF(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(), ViewGroup.LayoutParams.WRAP_CONTENT.toFloat())
        }
        val imageWidth = if (element.layout.width == ActionElement.Dimension.MatchParent) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else style.width.toInt()
        val imageHeight = if (element.layout.height == ActionElement.Dimension.MatchParent) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else style.height.toInt()
        return when (element.type) {
            PlaceHolderActionElement.Type.Text,
            PlaceHolderActionElement.Type.TextTitle,
            PlaceHolderActionElement.Type.TextSubtitle -> createPlaceholderTextView(element.type)
            // Button placeholders always use the contained button style, whatever the eventual
            // button type.
            PlaceHolderActionElement.Type.Button -> createButton(buttonContained)
            else -> View(context)
        }?.apply {
            (this as? TextView)?.apply {
                text = placeholderText
                setTextColor(this@ActionView.context.getColor(R.color.action_placeholder_text_color))
            }
            setPaddingDp(this, element.padding)
            contentDescription = placeholderText
            setBackgroundColor(styleable.placeholderStyle.color)
            layoutParams = ViewGroup.LayoutParams(imageWidth, imageHeight)
            // Each placeholder starts its own animation as soon as it is created.
            startAnimation(AnimationUtils.loadAnimation(context, R.anim.action_placeholder))
        }
    }

    /**
     * Returns null for any non-text type. The only caller passes text types only.
     */
    private fun createPlaceholderTextView(type: PlaceHolderActionElement.Type): TextView? {
        val style = when (type) {
            PlaceHolderActionElement.Type.TextTitle -> styleable.titleTextStyle
            PlaceHolderActionElement.Type.TextSubtitle -> styleable.subtitleTextStyle
            PlaceHolderActionElement.Type.Text -> styleable.textTextStyle
            else -> null
        }
        return style?.let { createTextView(style) }
    }

    /**
     * The attribute set comes from a layout root parsed against materialContext, so that layout
     * supplies the button's Material style. The body text style then overrides the size, typeface
     * and caps.
     */
    private fun createButton(attributeSet: AttributeSet) =
        MaterialButton(materialContext, attributeSet).apply {
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setTextSize(TypedValue.COMPLEX_UNIT_PX, styleable.textTextStyle.size)
            setTypeface(null, styleable.textTextStyle.typeface)
            isAllCaps = styleable.textTextStyle.uppercase
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
        }

    /**
     * Colours are applied after the style from the attribute set, so they override it.
     */
    private fun createButtonView(element: ButtonActionElement): View {
        val attributeSet = when (element.type) {
            ButtonActionElement.Type.Contained -> buttonContained
            ButtonActionElement.Type.Outlined -> buttonOutlined
            ButtonActionElement.Type.Text -> buttonText
        }
        return createButton(attributeSet).apply {
            text = element.text
            // Assigns the icon even when it is null, which leaves the button without one.
            element.icon?.loadDrawable(this@ActionView.context).also { icon = it }
            when (element.type) {
                ButtonActionElement.Type.Contained -> {
                    val color = element.color
                    val contentColor = element.contentColor
                    // A contained button is recoloured only when both colours are present.
                    // Otherwise its styled colours stay.
                    if (color != null && contentColor != null) {
                        setBackgroundColor(color)
                        setTextColor(contentColor)
                        setIconTint(ColorStateList.valueOf(contentColor))
                        strokeColor = ColorStateList.valueOf(contentColor)
                        rippleColor = ColorStateList.valueOf(contentColor)
                    }
                }
                ButtonActionElement.Type.Outlined,
                ButtonActionElement.Type.Text -> {
                    val color = element.color
                    if (color != null) {
                        rippleColor = ColorStateList.valueOf(color)
                        strokeColor = ColorStateList.valueOf(color)
                        setIconTint(ColorStateList.valueOf(color))
                        setTextColor(color)
                    }
                }
            }
            val action = element.action
            if (action != null) {
                setOnClickListener { actionOnClickListener.invoke(action) }
            } else {
                // A button with no action is shown disabled rather than clickable.
                isEnabled = false
            }
            gravity = element.layout.gravity.asPlatform()
            // Set again after the gravity assignment.
            iconGravity = MaterialButton.ICON_GRAVITY_TEXT_START
            layoutParams = ViewGroup.LayoutParams(
                element.layout.width.asPlatform(), element.layout.height.asPlatform()
            )
            setPaddingDp(this, element.padding)
        }
    }

    private fun ActionElement.Dimension.asPlatform() = when (this) {
        ActionElement.Dimension.MatchParent -> ViewGroup.LayoutParams.MATCH_PARENT
        ActionElement.Dimension.WrapContent -> ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun ActionElement.Gravity.asPlatform() = when (this) {
        ActionElement.Gravity.Start -> Gravity.START
        ActionElement.Gravity.End -> Gravity.END
        ActionElement.Gravity.Top -> Gravity.TOP
        ActionElement.Gravity.Bottom -> Gravity.BOTTOM
        ActionElement.Gravity.Center -> Gravity.CENTER
        ActionElement.Gravity.CenterVertical -> Gravity.CENTER_VERTICAL
        ActionElement.Gravity.CenterHorizontal -> Gravity.CENTER_HORIZONTAL
        ActionElement.Gravity.None -> Gravity.NO_GRAVITY
    }

    /**
     * Used as LinearLayout weight, where a larger value takes a larger share of free space.
     */
    private fun ActionElement.Priority.asPlatform() = when (this) {
        ActionElement.Priority.High -> 1.0f
        ActionElement.Priority.Low -> 2.0f
        ActionElement.Priority.Required -> 0.0f
    }

    private fun ActionElementRowLayout.Orientation.asPlatform() = when (this) {
        ActionElementRowLayout.Orientation.Horizontal -> LinearLayout.HORIZONTAL
        ActionElementRowLayout.Orientation.Vertical -> LinearLayout.VERTICAL
    }

    /**
     * The dp values are scaled by density and truncated. For example, at density 2.625, a start
     * padding of 3 dp gives 7.875, which becomes 7 px. Relative padding keeps start and end
     * correct in right-to-left layouts.
     */
    private fun setPaddingDp(view: View, padding: ActionElement.Padding) {
        view.setPaddingRelative(
            (padding.start * density).toInt(),
            (padding.top * density).toInt(),
            (padding.end * density).toInt(),
            (padding.bottom * density).toInt()
        )
    }

    /**
     * The same dp-to-px truncation as padding. However, setMargins treats the first and third
     * values as left and right, not as start and end.
     */
    private fun setMarginsDp(params: ViewGroup.MarginLayoutParams, margin: ActionElement.Margin) {
        params.setMargins(
            (margin.start * density).toInt(),
            (margin.top * density).toInt(),
            (margin.end * density).toInt(),
            (margin.bottom * density).toInt()
        )
    }

    /**
     * The weak reference lets a discarded ImageView be collected before the load finishes. The
     * main-looper handler delivers the drawable on the UI thread, where setImageDrawable is
     * allowed.
     */
    private fun loadDrawableAsync(view: ImageView, icon: Icon) {
        val weakImageView = WeakReference(view)
        icon.loadDrawableAsync(view.context.applicationContext, {
            weakImageView.get()?.setImageDrawable(it)
        }, Handler(Looper.getMainLooper()))
    }

    /**
     * Immutable style snapshot. Replacing the whole object on ActionView is the way to change the
     * styles used for later builds.
     */
    data class Styleable(
        val imageStyle: ImageStyle,
        val progressStyle: ProgressStyle,
        val titleTextStyle: TextStyle,
        val subtitleTextStyle: TextStyle,
        val textTextStyle: TextStyle,
        val placeholderStyle: PlaceholderStyle
    )

    /**
     * Background colour shared by every placeholder view.
     */
    data class PlaceholderStyle(
        @ColorInt val color: Int
    )

    /**
     * Pixel sizes for the Icon, Small and Large image types, also reused by the image placeholder
     * types.
     */
    data class ImageStyle(
        val icon: SizeF,
        val small: SizeF,
        val large: SizeF
    )

    /**
     * Pixel sizes for the three spinner types. Bars ignore them.
     */
    data class ProgressStyle(
        val icon: SizeF,
        val small: SizeF,
        val large: SizeF
    )

    /**
     * The typeface is a Typeface style constant such as BOLD, passed to setTypeface with a null
     * family.
     */
    data class TextStyle(
        val size: Float,
        @ColorInt val color: Int,
        val typeface: Int,
        val uppercase: Boolean
    )

    companion object;

    /**
     * Turns layout resources into AttributeSets so views can be built in code with the attributes
     * declared there.
     */
    private object LayoutAttributeSetLoader {

        // Advances the parser to the layout's root element and returns its attributes
        fun inflateAttributeSet(resources: Resources, @LayoutRes id: Int): AttributeSet {
            // The parser starts before the document. Its attributes only describe an element once
            // it is positioned on a start tag.
            val parser = resources.getLayout(id)
            var type = 0
            // Stops at the first start tag, which is the layout root. It also stops at the end of
            // the document, so an empty layout cannot loop forever.
            while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                type = parser.next()
            }
            // The returned AttributeSet reads from the live parser, so it reflects the root
            // element as long as the parser is not advanced.
            return Xml.asAttributeSet(parser)
        }
    }
}
