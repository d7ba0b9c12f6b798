/*
 * Extends FindMeUseCase with a mapping from its location results to Selection objects, used by
 * both map presenters.
 */
package app.lanbemex.location

import app.lanbemex.view.model.FindMeViewModel
import app.lanbemex.view.model.Selection
import io.reactivex.Observable

/**
 * The user's location as a map selection: a find-me the user asked for takes one location and
 * follows it; otherwise the user's location is watched. Only an asked-for find-me reports why no
 * location was found; a failing lookup ends quietly.
 */
fun FindMeUseCase.selections(findMe: FindMeViewModel): Observable<Selection> {
    // Case for a watched location that fails: the Error result still emits a Selection, but one
    // with no location and no error, so the view gets an empty update.
    val locations = if (findMe.userTriggered) singleLocation.toObservable() else location.toObservable()
    return locations
        .map { result ->
            when (result) {
                is LocationResultDTO.Success -> Selection(
                    location = result.location.location,
                    level = result.location.level,
                    isFollowing = findMe.userTriggered
                )
                is LocationResultDTO.Error -> Selection(error = if (findMe.userTriggered) result.reason else null)
            }
        }
        .onErrorResumeNext(Observable.empty())
}
