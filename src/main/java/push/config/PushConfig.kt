/*
 * Declares only the texts; AbstractPushConfig reads each one from the settings and supplies a
 * default.
 */
package push.config

/**
 * Texts of the push inbox and message screens, from the event's SEMANTICS_push_* settings.
 */
interface PushConfig {
    val inboxEmptyStateTitle: String
    val inboxErrorStateTitle: String
    val messageErrorStateTitle: String
    val messageErrorStateSubtitle: String
}
