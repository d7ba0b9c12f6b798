/*
 * An element that contains child elements. Its Builder collects child builders and builds them
 * when the parent itself is built.
 */
package actions.api.view.element

abstract class ActionElementParent : ActionElement {

    abstract val children: List<ActionElement>

    abstract class Builder<T : ActionElementParent> : ActionElement.Builder<T>() {

        val elements: MutableList<ActionElement.Builder<*>> = mutableListOf()

        // Children keep the order in which they are added.
        fun <E : ActionElement.Builder<*>> addElement(element: E) {
            elements.add(element)
        }

        // Builds each child builder in insertion order, so every call produces new child elements.
        protected fun buildChildren(): List<ActionElement> {
            val builtElements = mutableListOf<ActionElement>()
            elements.forEach {
                builtElements.add(it.build())
            }
            return builtElements
        }
    }
}
