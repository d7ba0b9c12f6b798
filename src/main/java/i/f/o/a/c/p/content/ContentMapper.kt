/*
 * Converts message attachments in both directions between the actions library types and this
 * package's MessageContent types. The single-item methods return null for an unsupported kind. The
 * list methods skip those nulls and return null rather than an empty list, so callers cannot tell
 * a null input from a list of only unsupported items. The public methods are open, and the list
 * methods call toContent and toLibraryContent, so overriding either of those also changes the list
 * results.
 */
package i.f.o.a.c.p.content

import actions.AdditionalContent
import actions.BotButton
import actions.BotTileButton
import actions.SuggestionContent
import actions.TileContent
import actions.TileImage

open class ContentMapper {
    open fun toContent(content: AdditionalContent): MessageContent? {
        val result: MessageContent?
        if (content is actions.QuickReplyContent) {
            result = QuickReplyContent(
                content.buttons.map { toButton(it) }
            )
        }
        else if (content is SuggestionContent) {
            result = SuggestionButtonsContent(
                content.buttons.map { toButton(it) }
            )
        }
        else if (content is TileContent) {
            result = TileAdditionalContent(
                content.title,
                toTileButton(content.button),
                content.description,
                content.image?.let { toTileImage(it) }
            )
        }
        else {
            // Any other content kind is unsupported and yields null.
            result = null
        }

        return result
    }

    // Returns null when the input is null or nothing could be converted
    open fun toContentList(contents: List<AdditionalContent>?): List<MessageContent>? {
        val result: List<MessageContent>?
        if (contents == null) {
            result = null
        }
        else {
            val converted = arrayListOf<MessageContent>()
            contents.forEach {
                val item = toContent(it)
                if (item != null) {
                    converted.add(item)
                }
            }

            // For example, a quick reply plus an unsupported item gives a one-item list, while a
            // lone unsupported item gives null.
            result = if (converted.isEmpty()) null else converted
        }

        return result
    }

    open fun toLibraryContent(content: MessageContent): AdditionalContent? {
        val result: AdditionalContent?
        if (content is QuickReplyContent) {
            result = actions.QuickReplyContent(
                content.buttons.map { toLibraryButton(it) }
            )
        }
        else if (content is SuggestionButtonsContent) {
            result = SuggestionContent(
                content.buttons.map { toLibraryButton(it) }
            )
        }
        else if (content is TileAdditionalContent) {
            // TileContent is filled through settable properties after a no-argument constructor,
            // unlike the two button-based kinds.
            result = TileContent().apply {
                title = content.title
                button = toLibraryTileButton(content.button)
                description = content.description
                // A missing image stays null in the library object.
                image = content.image?.let { toLibraryTileImage(it) }
            }
        }
        else {
            result = null
        }

        return result
    }

    /**
     * Works like toContentList in reverse: a null input gives null, unconvertible items are
     * skipped, and a list with none converted becomes null.
     */
    open fun toLibraryContentList(contents: List<MessageContent>?): List<AdditionalContent>? {
        val result: List<AdditionalContent>?
        if (contents == null) {
            result = null
        }
        else {
            val converted = arrayListOf<AdditionalContent>()
            contents.forEach {
                val item = toLibraryContent(it)
                if (item != null) {
                    converted.add(item)
                }
            }

            result = if (converted.isEmpty()) null else converted
        }

        return result
    }

    private fun toButton(button: BotButton): AdditionalContentButton {
        return AdditionalContentButton(button.text)
    }

    private fun toLibraryButton(button: AdditionalContentButton): BotButton {
        return BotButton(button.text)
    }

    private fun toTileButton(button: BotTileButton): TileButton {
        return TileButton(
            button.title,
            button.uri
        )
    }

    private fun toLibraryTileButton(button: TileButton): BotTileButton {
        return BotTileButton(
            button.title,
            button.uri
        )
    }

    private fun toTileImage(image: TileImage): AlignmentMode {
        // The display option is matched by enum constant name, so valueOf throws
        // IllegalArgumentException when the library uses a name that AlignmentMode.DisplayOption
        // lacks.
        return AlignmentMode(
            image.url,
            AlignmentMode.DisplayOption.valueOf(image.displayOption.name),
            image.altText
        )
    }

    private fun toLibraryTileImage(image: AlignmentMode): TileImage {
        // The reverse mapping also matches by name, so a round trip needs both enums to share the
        // same constant names.
        return TileImage(
            image.url,
            TileImage.ImageDisplayOption.valueOf(image.displayOption.name),
            image.altText
        )
    }
}
