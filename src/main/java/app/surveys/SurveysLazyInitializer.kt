/*
 * Starts the survey sync once the component exists, on the io scheduler, with a config built from
 * the application context. The subscription is not kept, so the sync runs independently of any
 * screen.
 */
package app.surveys

import app.core.ComponentInitializer
import com.selbero.azimov.Controller
import com.selbero.azimov.util.Logger
import io.reactivex.schedulers.Schedulers
import survey.domain.SurveySyncUseCase

/**
 * Once the surveys component is set up, syncs the surveys in the background (when sync is on
 * and the attendee is ready); failures are logged.
 */
class SurveysLazyInitializer : ComponentInitializer<SurveysModule>() {

    override fun initialize(component: SurveysModule) {
        SurveySyncUseCase(component.getSurveyDetailComponent(), DefaultSurveysConfig(Controller.getContext()))
            .syncSurveys()
            .subscribeOn(Schedulers.io())
            .subscribe(
                { error -> Logger.log(TAG, "Survey sync failed: $error") },
                { throwable -> Logger.log(TAG, "Survey sync failed: ${throwable.message}") }
            )
    }

    private companion object {
        const val TAG = "SurveysLazyInitializer"
    }
}
