/*
 * Describes the layout of parts of an action view. Every element exposes a margin, a layout and
 * padding, made from the nested value types. Builders hold these as mutable fields, and build
 * turns them into the finished element.
 */
package actions.api.view.element

interface ActionElement {
    /**
     * Defaults: WrapContent on both axes, no gravity, Required priority.
     */
    data class Layout(
            val width: Dimension = Dimension.WrapContent,
            val height: Dimension = Dimension.WrapContent,
            val gravity: Gravity = Gravity.None,
            val priority: Priority = Priority.Required
    )

    data class Padding(
            val start: Int = 0,
            val top: Int = 0,
            val end: Int = 0,
            val bottom: Int = 0
    )

    data class Margin(
            val start: Int = 0,
            val top: Int = 0,
            val end: Int = 0,
            val bottom: Int = 0
    )

    enum class Dimension {
        WrapContent,
        MatchParent
    }

    enum class Gravity {
        Start,
        End,
        Top,
        Bottom,
        Center,
        CenterVertical,
        CenterHorizontal,
        None
    }

    enum class Priority {
        Required,
        High,
        Low
    }

    /**
     * Subclasses can override the three fields and must implement build to produce an element of
     * type T.
     */
    abstract class Builder<T : ActionElement> {
        open var layout: Layout = Layout()
        open var padding: Padding = Padding()
        open var margin: Margin = Margin()

        abstract fun build(): T
    }

    val margin: Margin
    val layout: Layout
    val padding: Padding

}
