/*
 * Exposes sponsorship data as an RxJava Observable stream.
 */
package sponsorship.data

import io.reactivex.Observable
import app.sponsorship.data.model.SponsorshipData

interface SponsorshipRepository {

  fun getSponsorships(): Observable<SponsorshipData>
}
