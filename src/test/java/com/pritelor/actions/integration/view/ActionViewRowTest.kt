package com.pritelor.actions.integration.view

import actions.api.ActionModel
import actions.api.ActionProviderRegistry
import actions.api.ActionType
import actions.api.ActionViewStyle
import actions.api.view.ActionView as ActionDefinition
import actions.api.view.ViewDefinitionStyle
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import app.info.ObjectIdentifier
import app.info.ObjectType
import com.pritelor.actions.api.view.element.ButtonActionElement
import com.pritelor.actions.toElementDefinition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActionViewRowTest {

    private data class Type(override val name: String) : ActionType

    private data class Act(override val type: ActionType) : ActionModel {
        override val payload = ObjectIdentifier(ObjectType("session"), "7")
    }

    private val actions: Map<ActionType, ActionModel> = listOf("a", "b", "c").map { Type(it) }.associateWith { Act(it) }

    private fun ActionViewRow.measureAt(width: Int) = measure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(48, MeasureSpec.EXACTLY)
    )

    @Test
    fun actionsThatDoNotFitGoToTheOverflow() {
        val row = ActionViewRow(RuntimeEnvironment.getApplication())
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48)
        row.recycler = ActionViewRecycler(ActionProviderRegistry())
        row.layoutManager = RowActionLayoutManager()
        row.setActions(actions)
        assertEquals(actions.size + 1, row.childCount)

        row.measureAt(1000)
        assertTrue(row.layoutManager.getOverflownActions().isEmpty())
        assertEquals(View.GONE, row.overflowView.visibility)

        row.measureAt(60)
        assertEquals(actions.values.toSet(), row.layoutManager.getOverflownActions().toSet())
        assertEquals(View.VISIBLE, row.overflowView.visibility)
    }

    @Test
    fun disabledActionIsAButtonWithoutAction() {
        val action = Act(Type("a"))
        val element = ActionDefinition(action, ActionViewStyle.Small, ViewDefinitionStyle(0, "Remind me", enabled = false))
            .toElementDefinition().element as ButtonActionElement
        assertEquals("Remind me", element.text)
        assertNull(element.action)
    }
}
