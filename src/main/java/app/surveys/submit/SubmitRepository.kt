package app.surveys.submit

import io.reactivex.Observable

interface SubmitRepository {
    /**
     * Returns an Observable of the result; failures come back as SubmitResultDTO.Error values.
     */
    fun submit(submitDTO: SubmitDTO): Observable<SubmitResultDTO>
}
