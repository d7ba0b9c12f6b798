/*
 * Quick-reply attachment holding its buttons, which ContentMapper maps to
 * actions.QuickReplyContent.
 */
package i.f.o.a.c.p.content

data class QuickReplyContent(
        val buttons: List<AdditionalContentButton>
) : MessageContent
