/*
 * Keeps the terms of service answer as a boolean preference and reports each answer to analytics
 * as an event named by the answer. isAgreed reads the preference on every call and defaults to
 * false. The back-press and pending checks therefore always follow the latest stored answer, with
 * no cached state.
 */
package app.screen.tos

import analytics.AnalyticsComponent
import android.net.Uri
import app.analytics.usecase.ScreenParams
import com.selbero.azimov.content.AppPreferences

/**
 * The terms of service answer: kept in the app preferences and reported to analytics. Until the
 * terms are agreed to, back leaves the app instead of skipping the terms.
 */
open class TosUseCase(private val analyticsComponent: AnalyticsComponent) {

    open fun isAgreed(): Boolean = AppPreferences.getInstance().get(KEY_AGREED, false)

    open fun shouldFinishOnBackPress(): Boolean = !isAgreed()

    /** True until the terms are agreed to; the sync components wait for it. */
    open fun isPending(): Boolean = !isAgreed()

    /**
     * Records the agreement to the terms behind the given more-info uri.
     */
    open fun agree(uri: Uri) {
        // The preference is written before the event is tracked, so the answer is already stored
        // if tracking throws.
        AppPreferences.getInstance().put(KEY_AGREED, true)
        analyticsComponent.eventTrackUseCase.track(TosAnswerEvent("terms_of_service_agree", uri.toString()))
    }

    open fun disagree() {
        AppPreferences.getInstance().put(KEY_AGREED, false)
        analyticsComponent.eventTrackUseCase.track(TosAnswerEvent("terms_of_service_disagree", null))
    }

    /**
     * The "uri" extra is always present; a disagreement puts null there.
     */
    private class TosAnswerEvent(override val key: String, uri: String?) : ScreenParams {
        override val extras: Map<String, Any?> = mapOf("uri" to uri)
    }

    companion object {
        const val KEY_AGREED = "terms_of_service_agreed"
    }
}
