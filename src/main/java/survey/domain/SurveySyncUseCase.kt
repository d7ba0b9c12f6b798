package survey.domain

import app.surveys.SurveysConfig
import com.selbero.azimov.services.AttendeeManager
import io.reactivex.Observable
import io.reactivex.Single

open class SurveySyncUseCase(private val repositoryUseCase: UpdateRepositoryUseCase, private val config: SurveysConfig)
{


    /**
     * Synchronizes surveys when sync is enabled in the config and the attendee data has been downloaded
     */
    open fun syncSurveys(attendeeApi: AttendeeManager = AttendeeManager.getInstance()): Observable<SurveyResultDTO.Error>
    {

        // Only errors are emitted; a skipped sync gives an empty stream
        return Single.create<Boolean> { it.onSuccess(config.isSyncEnabled) }
            .toObservable()
            .filter(IdentityBooleanPredicate)
            .filter(AttendeeReadyPredicate(attendeeApi))
            .flatMap { repositoryUseCase.updateRepository().toObservable() }
            .onErrorReturn(ErrorResultMapper)

    }
}
