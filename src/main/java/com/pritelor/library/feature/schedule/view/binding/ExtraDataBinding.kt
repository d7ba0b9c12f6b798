package com.pritelor.library.feature.schedule.view.binding

import android.view.View

/**
 * Binds optional extra data onto a view; bindView must run before bindExtraData.
 */
interface ExtraDataBinding {

    /**
     * Bind an existing view
     */
    fun bindView(view: View)

    /**
     * Bind data
     */
    fun bindExtraData(extraData: Map<String, Any?>?)
}
