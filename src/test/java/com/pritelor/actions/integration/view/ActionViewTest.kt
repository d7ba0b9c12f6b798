package com.pritelor.actions.integration.view

import actions.api.ActionModel
import actions.api.ActionType
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.info.ObjectIdentifier
import app.info.ObjectType
import com.google.android.material.button.MaterialButton
import com.pritelor.actions.api.view.ActionElementViewDefinition
import com.pritelor.actions.api.view.element.ActionElementRowLayout
import com.pritelor.actions.api.view.element.ButtonActionElement
import com.pritelor.actions.api.view.element.ClickableActionElement
import com.pritelor.actions.api.view.element.PlaceHolderActionElement
import com.pritelor.actions.api.view.element.TextActionElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ActionViewTest {

    private object Reminder : ActionType {
        override val name = "reminder"
    }

    private data class Remind(override val payload: ObjectIdentifier, override val type: ActionType = Reminder) : ActionModel

    @Test
    fun definitionIsShownAsARowAndClicksReachTheAction() {
        val action = Remind(ObjectIdentifier(ObjectType("session"), "42"))
        val view = ActionView(RuntimeEnvironment.getApplication())
        val clicked = mutableListOf<ActionModel>()
        view.actionOnClickListener = { clicked.add(it) }

        view.setViewDefinition(
            ActionElementViewDefinition(
                ActionElementRowLayout(
                    listOf(
                        TextActionElement("Keynote", TextActionElement.Type.Title),
                        ClickableActionElement(TextActionElement("Remind me"), action),
                        ButtonActionElement("Register"),
                        PlaceHolderActionElement(PlaceHolderActionElement.Type.TextSubtitle)
                    )
                )
            )
        )

        assertFalse(view.isEmpty)
        val row = view.getChildAt(0) as LinearLayout
        assertEquals(LinearLayout.HORIZONTAL, row.orientation)
        assertEquals(4, row.childCount)
        assertEquals("Keynote", (row.getChildAt(0) as TextView).text.toString())
        row.getChildAt(1).performClick()
        assertEquals(listOf<ActionModel>(action), clicked)
        // A button without an action cannot be pressed.
        assertFalse((row.getChildAt(2) as MaterialButton).isEnabled)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.layoutParams.width)
    }
}
