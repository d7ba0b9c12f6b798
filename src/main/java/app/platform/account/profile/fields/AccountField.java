package app.platform.account.profile.fields;

/**
 * A field of the attendee's account profile, as an account service loads it for the profile form.
 */
public class AccountField {
}
