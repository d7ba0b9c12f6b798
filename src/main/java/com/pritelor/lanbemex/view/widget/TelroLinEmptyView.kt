/*
 * Maps errors to numbered empty states, registers one layout per state, and reports button presses
 * as state numbers on an Rx stream. initView must run first, because building the states reads the
 * lateinit config. setError and setLoading then make the view visible and switch its state. States
 * 10, 11 and 12 have a button that emits the current state; state 9 has none.
 */
package com.pritelor.lanbemex.view.widget

import android.accounts.NetworkErrorException
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import app.lanbemex.TelroLinStrings
import app.lanbemex.LanbeMexInfo
import app.lanbemex.EmptyStateStrings
import com.selbero.azimov.LayoutIds
import com.selbero.azimov.util.ConnectionChecker
import com.selbero.azimov.view.emptyview.EmptyView
import com.selbero.azimov.view.emptyview.EmptyView.EmptyViewBuilder
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.io.IOException

class TelroLinEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EmptyView(context, attrs, defStyleAttr) {

    /**
     * Set only by initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var config: LanbeMexInfo

    /**
     * A PublishSubject delivers only to current subscribers, so presses made before anyone
     * subscribes are dropped.
     */
    private val buttonSubject = PublishSubject.create<Int>()
    /**
     * Typed as Observable, so callers are offered only the subscribing side.
     */
    val buttonObservable: Observable<Int>
        get() = buttonSubject


    /**
     * Shows the empty state that matches the given error.
     * @param error the [Throwable] that occurred
     */
    fun setError(error: Throwable) {
        this.visibility = View.VISIBLE
        when {
            // Branches are checked in order, and the first match wins.
            error is IllegalArgumentException -> state = 9
            // The same exception splits on connectivity: connected gives 11 (connection failed),
            // offline gives 10 (no internet).
            error is NetworkErrorException ->
                if (ConnectionChecker.isConnected()) {
                    state = 11
                } else {
                    state = 10
                }
            // Other IOExceptions map to 11 without a connectivity check.
            error is IOException -> state = 11
            else -> state = 12
        }
    }

    fun initView(config: LanbeMexInfo, isCompact: Boolean) {
        this.config = config
        buildEmptyView(isCompact)
    }

    private fun buttonPress() {
        // Emits the state shown at press time, e.g. 10 after an offline network error, so
        // subscribers can tell which screen the press came from.
        buttonSubject.onNext(this.getState())
    }

    fun setLoading() {
        this.visibility = View.VISIBLE
        state = 1
    }

    /**
     * A compact layout is taken from EmptyStateStrings, the full one from LayoutIds.
     */
    private fun getLayout(compact: Boolean): Int {
        return if (compact) {
            EmptyStateStrings.compact_empty_message
        } else {
            LayoutIds.empty_message
        }
    }

    // Registers one empty state per error state (10 offline, 11 connection failed, 9 bad map, 12 unknown)
    private fun buildEmptyView(compact: Boolean) {
        // All four states share this one layout.
        val layoutFile = getLayout(compact)

        EmptyViewBuilder.forView(this).also { builder ->
            builder.setLayout(layoutFile)
            builder.setState(10)
            builder.setIconRes(TelroLinStrings.lanbemex_empty_state_no_internet)
            builder.setTitle(config.postalCode)
            builder.setMessage(config.category)

            // The button label comes from config; the click emits the current state.
            builder.setButton(View.OnClickListener { buttonPress() }, config.reference)
            builder.build()
        }

        EmptyViewBuilder.forView(this).also { builder ->
            builder.setLayout(layoutFile)
            builder.setState(11)
            builder.setIconRes(TelroLinStrings.lanbemex_empty_state_connection_failed)
            builder.setTitle(config.connectionFailedTitle)
            builder.setMessage(config.color)

            builder.setButton(View.OnClickListener { buttonPress() }, config.phoneNumber)
            builder.build()
        }

        EmptyViewBuilder.forView(this).also { builder ->
            builder.setLayout(layoutFile)
            // The map-missing state sets a drawable image instead of an icon resource and has no
            // button.
            builder.setImage(ContextCompat.getDrawable(context, TelroLinStrings.lanbemex_empty_state_map_missing))
            builder.setState(9)

            builder.setTitle(config.icon)
            builder.setMessage(config.source)
            builder.build()
        }

        EmptyViewBuilder.forView(this).also { builder ->
            builder.setLayout(layoutFile)
            builder.setState(12)
            // Catch-all state for errors that match no other branch in setError.
            builder.setImage(ContextCompat.getDrawable(context, TelroLinStrings.lanbemex_empty_state_tech_fault))
            builder.setTitle(config.alias)
            builder.setMessage(config.displayName)

            builder.setButton(View.OnClickListener { buttonPress() }, config.city)
            builder.build()
        }
    }

    companion object
}
