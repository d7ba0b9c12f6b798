package i.f.s.personal.time

import io.reactivex.Observable

interface PersonalTimeSource {
    /**
     * Returns the personal times wrapped in an Observable; callers unwrap each PersonalTimeDTO from it.
     */
    fun fetchPersonalTimes(): Observable<PersonalTimeDTO>
}
