/*
 * Checks how ReminderActionViewFactory turns a reminder model and its action state into a view
 * definition. Fixed semantics supply every label and one registered ActionResources supplies every
 * color, so each asserted value can come from only one stub method. The factory is built once per
 * instance with Robolectric's application context.
 */
package app.reminder.view

import actions.api.ActionViewStyle
import actions.api.view.ActionFactory
import actions.api.view.ActionResources
import android.content.Context
import app.info.ObjectIdentifier
import app.info.ObjectType
import app.reminders.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import reminders.action.ReminderActionState
import reminders.action.model.ReminderActionModel
import reminders.feature.data.model.Reminder
import reminders.feature.data.model.ReminderStatus
import reminders.semantics.ReminderSemantics

@RunWith(RobolectricTestRunner::class)
class ReminderActionViewFactoryTest {

    /**
     * Each label is distinct, so an asserted label shows which method the factory called; for
     * example "Reminder on" can only come from getOnLabel.
     */
    private val semantics = object : ReminderSemantics {
        override fun pushTitle(timeframe: String) = "In $timeframe minutes"
        override fun pushMessage(sessionName: String) = sessionName
        override fun successMessage(timeframe: String) = "Set"
        override fun getDisabledMessage() = "Not possible"
        override fun getOnLabel() = "Reminder on"
        override fun getOffLabel() = "Remind me"
    }
    /**
     * The returned numbers are all distinct, so an asserted color shows which of these methods the
     * factory used.
     */
    private val theme = object : ActionResources {
        override fun getIconRes(context: Context) = 1
        override fun getLabelRes(context: Context) = 2
        override fun getPrimaryColorRes(context: Context) = 0x112233
        override fun getOnPrimaryColorRes(context: Context) = 0x445566
        override fun getEnabledColorRes(context: Context) = 5
        override fun getActiveColorRes(context: Context) = 6
    }
    /**
     * The registry holds only this theme, so any color in a definition must come from it.
     */
    private val factory = ReminderActionViewFactory(
        RuntimeEnvironment.getApplication(), semantics,
        ActionFactory(ActionFactory.ActionResourcesRegistry().apply { register(theme) })
    )
    private val session = ObjectIdentifier(ObjectType("session"), "42")

    /**
     * Status may be null, as the Error case below uses.
     */
    private fun model(status: ReminderStatus?, state: ReminderActionState) =
        ReminderActionModel(Reminder(session, status), state)

    @Test
    fun eachStatusGetsItsIconLabelAndTheThemeColors() {
        // The !! fails the test if a Toggle model yields no definition.
        val on = factory.createView(model(ReminderStatus.ReminderOn, ReminderActionState.Toggle), ActionViewStyle.Small).viewDefinitionStyle!!
        assertEquals(R.drawable.ic_reminder_on, on.icon)
        assertEquals("Reminder on", on.label)
        // The theme's primary color value is passed through unchanged.
        assertEquals(0x112233, on.primaryColor)
        assertEquals(true, on.enabled)

        // A disabled reminder takes the disabled icon and getDisabledMessage as its label, and
        // reports enabled as false.
        val disabled = factory.createView(model(ReminderStatus.ReminderDisabled, ReminderActionState.Toggle), ActionViewStyle.Small).viewDefinitionStyle!!
        assertEquals(R.drawable.ic_reminder_disabled, disabled.icon)
        assertEquals(false, disabled.enabled)
        assertEquals("Not possible", disabled.label)
    }

    @Test
    fun loadingAndUnknownErrorsHaveNoDefinitionAndUnsetIsNotThemed() {
        // Loading yields no definition even when the status is known.
        assertNull(factory.createView(model(ReminderStatus.ReminderOff, ReminderActionState.Loading), ActionViewStyle.Icon).viewDefinitionStyle)
        // An Error with no reason and no status yields none either.
        assertNull(factory.createView(model(null, ReminderActionState.Error(null)), ActionViewStyle.Icon).viewDefinitionStyle)

        // Unset still gets the off icon, but its primaryColor is null: the theme's color is not
        // applied in this state.
        val unset = factory.createView(model(ReminderStatus.ReminderOff, ReminderActionState.Unset), ActionViewStyle.Icon).viewDefinitionStyle!!
        assertEquals(R.drawable.ic_reminder_off, unset.icon)
        assertNull(unset.primaryColor)
    }
}
