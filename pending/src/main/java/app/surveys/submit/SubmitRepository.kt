package app.surveys.submit

import k.a.r_2

interface SubmitRepository {
    /**
     * Returns r_2 wrapping the result; failures come back as SubmitResultDTO.Error values.
     */
    fun submit(submitDTO: SubmitDTO): r_2<SubmitResultDTO>
}
