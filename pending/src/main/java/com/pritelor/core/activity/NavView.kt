package com.pritelor.core.activity

import com.pritelor.core.view.BaseFragment

/**
 * The activity implements this to receive states from NavActivityPresenter.
 */
interface NavView : BaseFragment {
    fun render(viewState: NavViewState)
}
