/*
 * Source of surveys for a link, emitted as success or error results.
 */
package survey.domain

import io.reactivex.Observable

interface SurveyRepository
{
    fun getSurveys(link:SurveyLinkDTO, linkedObjects:List<LinkedObjectDTO>): Observable<SurveyResultDTO>
}
