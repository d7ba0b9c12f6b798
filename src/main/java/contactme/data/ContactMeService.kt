/*
 * Declares one call whose RxJava Observable carries the ContactMeResult; all three string
 * arguments may be null.
 */
package contactme.data

import contactme.ContactMeResult
import io.reactivex.Observable

/**
 * Sends a request to be contacted about an object (an exhibitor, an attendee); each part may be
 * null.
 */
interface ContactMeService {
    fun contactMe(objId: String?, subtype: String?, contactMeReason: String?): Observable<ContactMeResult>
}
