package i.f.s.personal.time

import k.a.r_2

interface PersonalTimeSource {
    /**
     * Returns the personal times wrapped in r_2; callers unwrap each PersonalTimeDTO from it.
     */
    fun fetchPersonalTimes(): r_2<PersonalTimeDTO>
}
