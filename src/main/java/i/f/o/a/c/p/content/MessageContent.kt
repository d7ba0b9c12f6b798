/*
 * Empty marker interface implemented by each attachment kind that ContentMapper converts.
 */
package i.f.o.a.c.p.content

interface MessageContent
