/*
 * Extends ScreenFactory without adding members, so any implementer is used exactly like a
 * ScreenFactory.
 */
package app.screen.registry

interface BaseScreenFactory : ScreenFactory
