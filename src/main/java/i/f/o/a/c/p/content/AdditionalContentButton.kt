/*
 * Holds one button's label, which ContentMapper maps to and from BotButton by text alone.
 */
package i.f.o.a.c.p.content

data class AdditionalContentButton(
        val text: String
)
