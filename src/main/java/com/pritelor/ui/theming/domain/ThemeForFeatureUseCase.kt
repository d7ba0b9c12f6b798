/*
 * Builds a new FeatureTheme on each call, fills it from the repo, and emits it only if it received
 * values.
 */
package com.pritelor.ui.theming.domain

import com.pritelor.ui.theming.data.ThemeRepo
import io.reactivex.Maybe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

open class ThemeForFeatureUseCase(private val repo: ThemeRepo) {

  open fun getTheme(feature: String): Maybe<Theme> {
    val theme = FeatureTheme(feature)

    return Maybe.create<Theme> { emitter ->
      theme.resolve(repo)
          .doOnComplete(Action {
            // An empty theme completes with no value, and resolve errors are passed on.
            if (theme.isEmpty()) {
              emitter.onComplete()
            } else {
              emitter.onSuccess(theme)
            }
          })
          .doOnError(Consumer<Throwable> { error -> emitter.onError(error) })
          .subscribe(Action {}, Consumer<Throwable> {})
    }
  }
}
