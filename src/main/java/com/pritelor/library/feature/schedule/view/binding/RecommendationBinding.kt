/*
 * Highlights a session card as recommended when its extra data carries a recommendation, and
 * otherwise restores the plain card look. bindView must run before bindExtraData so the card view
 * and label are set. bindExtraData then hands the "recommendation" entry to bindRecommendation,
 * which subclasses may override.
 */
package com.pritelor.library.feature.schedule.view.binding

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pritelor.library.feature.schedule.R
import schedule.api.model.ScheduleRecommendation
import app.schedule.semantics.ScheduleSemantics
import com.pritelor.library.feature.schedule.view.style.ScheduleTheme
import com.pritelor.library.feature.schedule.view.widget.gone
import com.pritelor.library.feature.schedule.view.widget.visible
import com.selbero.azimov.Controller

open class RecommendationBinding(
    protected open val theme: ScheduleTheme,
    protected open val semantics: ScheduleSemantics
) : ExtraDataBinding {

    protected lateinit var itemView: View
    protected lateinit var recommendationLabel: TextView

    /**
     * Bind an existing view
     */
    override fun bindView(view: View) {
        this.itemView = view
        recommendationLabel = itemView.findViewById(R.id.tv_recommendation_label)
    }

    /**
     * Bind data
     */
    override fun bindExtraData(extraData: Map<String, Any?>?) {
        // A null map, an absent key or a value of another type all give null, which leaves the
        // card in its default look.
        bindRecommendation(extraData?.get("recommendation") as? ScheduleRecommendation?)
    }

    /**
     * Bind recommendation
     */
    protected open fun bindRecommendation(recommendation: ScheduleRecommendation?) {
        // Resetting first matters for reused cards: without it a card that was recommended earlier
        // would keep its label and gradient.
        recommendationLabel.gone()
        itemView.setBackgroundColor(ContextCompat.getColor(Controller.appContext, R.color.schedule_v2_session_card_bg_color))
        if (recommendation != null) {
            // This replaces the solid color set above; the theme colors are applied only if the
            // resulting background is a GradientDrawable.
            itemView.setBackgroundResource(R.drawable.schedule_v2_recommended_session_background)
            (itemView.background as? GradientDrawable)?.setColors(theme.recommendedSessionCardColors)

            // Every recommendation gets the same reason text from semantics; no field of the
            // recommendation itself is read.
            recommendationLabel.text = semantics.sessionRecommendationReason
            recommendationLabel.visible()
        }
    }

}
