/*
 * Registers the surveys feature with the host. It names the module, reads its version from a
 * string resource, and hands over one app component bundle, one screen component bundle and one
 * detail-section factory keyed by "survey". Context and product are passed straight into the
 * components it creates.
 */
package app.survey.view

import android.content.Context
import android.database.Cursor
import app.core.AppComponent
import app.core.ComponentBundle
import app.core.Module
import app.core.model.Product
import app.core.Startable
import app.survey.detail.SurveyRecord
import app.surveys.DefaultSurveysComponent
import app.surveys.R
import app.surveys.SurveysAppComponent
import app.surveys.SurveysComponent
import app.surveys.SurveysLazyInitializer
import com.selbero.azimov.interfaces.DetailsSection
import com.selbero.azimov.interfaces.DetailsView
import com.selbero.azimov.content.DataObject

internal class SurveysModule(private val context: Context,
                             private val product: Product
) : Module {
    override val identifier: String
        get() = "surveys"

    override val version: String = context.getString(R.string.surveys_version)

    /**
     * Keyed by the fully qualified app.surveys.SurveysModule class, which is a different class
     * from this one despite the same simple name.
     */
    override fun getAppComponents(): Array<ComponentBundle<out AppComponent>>? =
            arrayOf(ComponentBundle(app.surveys.SurveysModule::class,
                    SurveysAppComponent(context, product),
                    SurveysLazyInitializer()))

    override fun getScreenComponents(): Array<ComponentBundle<out Startable>>? =
            arrayOf(ComponentBundle(SurveysComponent::class, DefaultSurveysComponent(product)))

    /**
     * Each call of the lambda builds a new SurveyRecord from the cursor, parent view and record.
     */
    override fun getDetailSectionProviders(): Map<String, (Cursor, DetailsView, DataObject) -> DetailsSection>? =
            mapOf(Pair("survey") { pCursor, pParent, pRecord -> SurveyRecord(pCursor, pParent, pRecord) })
}
