/*
 * A single shared element with all-default values: zero margin and padding, WrapContent sizes, no
 * gravity and Required priority.
 */
package actions.api.view.element

object ActionElementDefault : ActionElement {

    private val DEFAULT_LAYOUT = ActionElement.Layout()
    private val DEFAULT_PADDING = ActionElement.Padding()
    private val DEFAULT_MARGIN = ActionElement.Margin()

    /**
     * Each getter returns the same shared instance on every access.
     */
    override val margin: ActionElement.Margin get() = DEFAULT_MARGIN
    override val layout: ActionElement.Layout get() = DEFAULT_LAYOUT
    override val padding: ActionElement.Padding get() = DEFAULT_PADDING

}
