package contactme

/**
 * The outcome of a contact request: whether the backend accepted it.
 */
data class ContactMeResult(val isSuccess: Boolean)
