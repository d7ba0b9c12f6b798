/*
 * Contract for turning a navigation view model into an updated one asynchronously.
 */
package app.navigation2

import app.lanbemex.view.model.NavigationViewModel
import io.reactivex.Single

interface NavigationUseCase {
    fun processNavigationViewModel(navigationViewModel: NavigationViewModel): Single<NavigationViewModel>
}
