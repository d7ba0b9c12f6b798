/*
 * Tracks which takeover action is shown: Empty holds none, RenderReady names a current action not
 * yet rendered, and Rendering marks it in progress. plus and minus on an ActionModel return the
 * following state, and nextState moves any active state to Rendering. Each instance also carries a
 * tag map that is not part of equality.
 */
package com.pritelor.library.feature.schedule.view.state

import actions.api.ActionModel

sealed class TakeOverRenderState {

    /**
     * Tags belong to this instance only; plus, minus and nextState return new objects, so tags
     * never carry over to the next state, except from a RenderReady that plus keeps RenderReady.
     */
    private val tags = mutableMapOf<Any, Any>()

    /**
     * T is erased, so a value of the wrong type is not caught here but where the caller uses it; a
     * missing tag gives null.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(tag: Any): T? = tags[tag] as? T

    operator fun minus(tag: Any): TakeOverRenderState = this.also { tags.remove(tag) }

    operator fun set(tag: Any, value: Any): TakeOverRenderState = this.also { tags[tag] = value }

    /**
     * Copies this state's tags into the new state; only RenderReady's plus uses it.
     */
    protected fun keepTags(state: TakeOverRenderState): TakeOverRenderState = state.also { it.tags.putAll(tags) }

    object Empty : TakeOverRenderState() {
        override fun nextState(): TakeOverRenderState = this
        override fun minus(actionModel: ActionModel): TakeOverRenderState = this
        override fun plus(actionModel: ActionModel): TakeOverRenderState =
            RenderReady(actionModel)
    }

    class RenderReady(override val current: ActionModel, override val actions: Set<ActionModel> = setOf(current)) :
        Active() {
        override fun equals(other: Any?): Boolean = when {
            this === other -> true
            other is RenderReady -> current == other.current && actions == other.actions
            else -> false
        }

        override fun hashCode(): Int = (current.hashCode() * 31) + actions.hashCode()

        override fun toString(): String = "RenderReady(current=$current, actions=$actions)"
    }

    class Rendering(override val current: ActionModel, override val actions: Set<ActionModel>) :
        Active() {
        override fun equals(other: Any?): Boolean = when {
            this === other -> true
            other is Rendering -> current == other.current && actions == other.actions
            else -> false
        }

        override fun hashCode(): Int = (current.hashCode() * 31) + actions.hashCode()

        override fun toString(): String = "Rendering(current=$current, actions=$actions)"

    }

    abstract class Active : TakeOverRenderState() {
        abstract val current: ActionModel
        abstract val actions: Set<ActionModel>

        /**
         * RenderReady(a, {a}) becomes Rendering(a, {a}) without tags.
         */
        override fun nextState(): TakeOverRenderState = Rendering(current, actions)

        /**
         * current never changes: RenderReady(a, {a}) + b gives RenderReady(a, {a, b}), while
         * Rendering(a, {a}) + b gives Rendering(a, {a, b}).
         */
        override fun plus(actionModel: ActionModel): TakeOverRenderState =
            if (this is RenderReady) keepTags(RenderReady(current, actions.plus(actionModel)))
            else Rendering(current, actions.plus(actionModel))

        /**
         * Removing current promotes the first remaining action in iteration order; removing any
         * other action, or an absent one, yields Rendering even from RenderReady. Example:
         * Rendering(a, {a, b, c}) - a gives RenderReady(b, {b, c}); RenderReady(a, {a}) - a gives
         * Empty.
         */
        override fun minus(actionModel: ActionModel): TakeOverRenderState {
            val nextActions = actions.minus(actionModel)
            val nextState = nextActions.firstOrNull()
            return when {
                actionModel == current && nextState == null -> Empty
                actionModel == current && nextState != null -> RenderReady(nextState, nextActions)
                else -> Rendering(current, nextActions)
            }
        }
    }

    abstract fun nextState(): TakeOverRenderState
    abstract operator fun plus(actionModel: ActionModel): TakeOverRenderState
    abstract operator fun minus(actionModel: ActionModel): TakeOverRenderState
}
