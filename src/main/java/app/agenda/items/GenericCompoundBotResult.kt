/*
 * Plain data implementation of CompoundBotResult, whose generated equality compares all six
 * fields.
 */
package app.agenda.items

import android.net.Uri

data class GenericCompoundBotResult(
    override val id: Long,
    override val type: String,
    override val title: String,
    override val subtitle: String?,
    override val pictureUri: Uri?,
    override val link: Uri
) : CompoundBotResult
