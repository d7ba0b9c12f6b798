/*
 * Reads the three tell-a-friend texts from settings on each call, one key per channel: a short
 * post, a message body and an email subject, none of them with a default.
 */
package app.core.config;

import com.selbero.azimov.Settings2;

/**
 * The texts the tell-a-friend dialog sends; unset texts are null and the dialog falls back to
 * its default text.
 */
public final class ShareTexts {

    private ShareTexts() {
    }

    public static String getTwitterText() {
        return Settings2.getString("SEMANTICS_tell_a_friend_twitter_text");
    }

    public static String getMessageText() {
        return Settings2.getString("SEMANTICS_tell_a_friend_message_text");
    }

    public static String getEmailSubject() {
        return Settings2.getString("SEMANTICS_tell_a_friend_email_subject");
    }
}
