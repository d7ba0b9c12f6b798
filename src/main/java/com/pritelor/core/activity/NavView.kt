/*
 * Implemented by NavActivity; NavActivityPresenter delivers each computed NavViewState through
 * render.
 */
package com.pritelor.core.activity

import app.core.view.BaseFragment

interface NavView : BaseFragment {
    fun render(viewState: NavViewState)
}
