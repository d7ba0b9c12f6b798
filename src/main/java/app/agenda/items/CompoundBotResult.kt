/*
 * Read-only view of one compound result, with a required link and optional subtitle and picture.
 */
package app.agenda.items

import android.net.Uri

interface CompoundBotResult {
    val id: Long
    val type: String
    val title: String
    val subtitle: String?
    val pictureUri: Uri?
    val link: Uri
}
