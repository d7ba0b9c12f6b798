package actions.api.view.element

/**
 * Visualizes a progress.
 *
 * @param type Type of this progress indicator. It can be an animated spinner with an optional size
 *             or a horizontal bar which can be indeterminate.
 * @param altText Alternative text describing the indicator.
 * @param progress Optional. Specifies the amount of progress completed in the range [0,100].
 * @param tint Optional tint color for the indicator.
 */
class ProgressActionElement(
    val type: Type,
    val altText: String,
    val progress: Int? = null,
    val tint: Int? = null,
    override val layout: ActionElement.Layout,
    override val padding: ActionElement.Padding,
    override val margin: ActionElement.Margin
) : ActionElement {

    enum class Type {
        SpinnerIcon, SpinnerSmall, SpinnerLarge,
        BarIndeterminate, BarDeterminate
    }

    class Builder : ActionElement.Builder<ProgressActionElement>() {
        /**
         * Defaults to the spinner icon when the caller never sets a type.
         */
        var type: Type = Type.SpinnerIcon
        lateinit var altText: String
        var progress: Int? = null
        var tint: Int? = null

        override fun build(): ProgressActionElement {
            // altText has no default, so reading it before assignment would throw; this check
            // turns that into an IllegalArgumentException with a readable message.
            require(this::altText.isInitialized) { "No alt text set on the progress bar" }

            // A null progress skips validation; both bounds are inclusive, so 0 and 100 pass while
            // -1 or 101 throw.
            progress?.let {
                if (it < 0 || 100 < it) {
                    throw IllegalArgumentException("$it is not in the range [0,100]")
                }
            }

            return ProgressActionElement(
                type, altText, progress, tint, layout, padding, margin
            )
        }
    }
}
