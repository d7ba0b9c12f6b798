/*
 * An action that ties an identifier to a link type, with an optional url and an opening flag.
 */
package app.schedule.actions.link.data

import actions.api.Action
import app.info.ObjectIdentifier
import app.schedule.action.LinkActionType

data class LinkActionModel(
    override val payload: ObjectIdentifier,
    override val type: LinkActionType,
    val url: String? = null,
    val isOpening: Boolean = false
) : Action
