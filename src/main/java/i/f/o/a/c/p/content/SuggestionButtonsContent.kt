/*
 * Suggestion-button attachment that ContentMapper converts to and from the library's
 * SuggestionContent.
 */
package i.f.o.a.c.p.content

data class SuggestionButtonsContent(
        val buttons: List<AdditionalContentButton>
) : MessageContent
