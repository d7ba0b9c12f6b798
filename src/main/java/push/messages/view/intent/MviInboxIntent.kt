/*
 * Intents the inbox view sends to its view model.
 */
package push.messages.view.intent

import app.mvi.intent.MviIntent

sealed class MviInboxIntent : MviIntent {
    data class UpdateListPosition(val position: Int? = null) : MviInboxIntent()
    class Load : MviInboxIntent()

    /**
     * Equality depends only on runtime class, so all Load instances are equal; the data class
     * generates its own.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            javaClass != other?.javaClass -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }
}
