package app.interests

import actions.api.ActionFilter
import app.interests.action.InterestActionFeature
import app.interests.action.data.InterestActionModel
import interests.data.InterestStatus

/**
 * Filter specific to interests that determines if the interest action is active.
 */
object InterestActionActiveFilter : ActionFilter(InterestActionFeature, function = {
    val matching =
        arrayOf(
            InterestStatus.Interested,
            InterestStatus.Locked,
        )
    if (it is InterestActionModel) {
        // The action is active only for Interested or Locked interests.
        matching.contains(it.interest.status)
    } else {
        // Any model that is not an interest action never passes this filter.
        false
    }
})
