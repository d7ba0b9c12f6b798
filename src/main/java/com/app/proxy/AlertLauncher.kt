/*
 * Builds a confirmation dialog whose title and message come from ProxyConfig, with an OK button,
 * and posts it on the EventBus tagged "alert" for display.
 */
package com.app.proxy

import com.app.proxy.config.ProxyConfig
import com.selbero.azimov.dialogs.ConfirmDialogFragment
import com.selbero.azimov.events.ShowFragmentEvent
import com.selbero.azimov.content.EventBus

class AlertLauncher {

    private val helper = ProxyConfig()

    fun showAlert() {

        val fragment = ConfirmDialogFragment()

        // The builder gathers the dialog settings into the arguments handed to the fragment.
        val builder: ConfirmDialogFragment.ConfirmDialogBuilder = ConfirmDialogFragment.ConfirmDialogBuilder()
        builder.setTitle(helper.getAlertTitle())
        builder.setMessage(helper.getAlertMessage())
        builder.setPositiveLabel(R.string.ok)
        fragment.setArguments(builder.build())

        val event = ShowFragmentEvent(fragment, "alert")
        EventBus.post(event)
    }
}
