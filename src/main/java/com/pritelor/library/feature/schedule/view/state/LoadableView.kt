/*
 * State contract exposing a loading flag, an optional error and optional data.
 */
package com.pritelor.library.feature.schedule.view.state

import app.mvi.viewmodel.MviState

interface LoadableView<VM> : MviState {
    val loading: Boolean
    val error: Throwable?
    val data: VM?
}
