/*
 * Hosts one content fragment chosen by the navigation uri in the launching intent, under an
 * optional themed toolbar. onCreate builds the theme from intent extras and inflates the views. It
 * then attaches itself to NavActivityPresenter and either asks it to load the uri or restores the
 * title from saved state. The presenter answers through render, which swaps the fragment into
 * frame_content, sets the title and debug text, and shows any error. currentState holds the last
 * rendered state so that onSaveInstanceState can persist it.
 */
package com.pritelor.core.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.pritelor.core.activity.theme.ThemeApplier
import com.selbero.azimov.ColorRes
import com.selbero.azimov.LayoutIds
import com.selbero.azimov.ResourceIds
import com.selbero.azimov.callbacks.FragmentHost
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.agenda.navigation.ReplaceInfo
import com.selbero.azimov.util.MessageFactory

/**
 * This activity will use the uri inserted into the intent to replace the current content fragment,
 * i.e. frame_content
 */
class NavActivity : AppCompatActivity(), NavView {
    /**
     * Attached in onCreate and detached in onDestroy; detaching also clears its pending loads.
     */
    private val presenter = NavActivityPresenter()
    private lateinit var theme: NavActivityTheme
    private lateinit var themer: ThemeApplier
    private lateinit var toolbar: Toolbar
    private lateinit var tvDebug: TextView
    /**
     * Assigned in onCreate before any render or save, then replaced by each rendered state.
     */
    private lateinit var currentState: NavViewState

    /**
     * A missing extra falls back to the same default that NavActivityIntent.Builder uses, so a
     * plain intent shows the toolbar in the standard action bar colours.
     */
    private fun setupTheme() {
        val showToolbar = intent.getBooleanExtra(SHOW_TOOL_BAR, true)
        val themeColorRes =
            intent.getIntExtra(TOOL_BAR_COLOR_RES, ColorRes.actionbar_bg)
        val textColorRes =
            intent.getIntExtra(TOOL_BAR_TEXT_COLOR_RES, ColorRes.actionbar_textColor)
        theme = NavActivityTheme(
            this,
            themeColorRes,
            textColorRes,
            showToolbar
        )
        themer = ThemeApplier(this, theme)
    }

    private fun setupViews() {
        setContentView(LayoutIds.activity_nav)
        tvDebug = findViewById<TextView>(ResourceIds.tv_debug)!!
        toolbar = findViewById<Toolbar>(ResourceIds.tb_actionbar)!!
        // When shown, the toolbar's own title is blanked and it becomes the support action bar;
        // otherwise it is removed from the layout.
        if (theme.showToolbar) {
            toolbar.title = ""
            setSupportActionBar(toolbar)
        } else {
            toolbar.visibility = View.GONE
        }
        themer.applyThemes()
    }

    /**
     * Returns a loading state when there is no saved bundle or the bundle has no navigation uri,
     * as on a first launch. Otherwise it rebuilds the saved loading flag, title, debug text and
     * uri.
     */
    private fun buildInitialState(savedState: Bundle?): NavViewState {
        val navUri = savedState?.getParcelable<Uri>(ARG_NAV)
        if (savedState == null || navUri == null) {
            return NavViewState(true)
        }
        val isLoading = savedState.getBoolean(ARG_LOADING)
        val title = savedState.getString(ARG_TITLE) ?: ""
        val debug = savedState.getString(ARG_DEBUG)

        val info = ReplaceInfo(Nav(navUri))
        return NavViewState(isLoading, info, title, debug)
    }

    private fun load(initialState: NavViewState) {
        // Only the loading path reads the intent and calls the presenter; a restored state just
        // reapplies its saved title.
        if (initialState.isLoading) {
            val uri = intent.getParcelableExtra<Uri>(ARG_NAV)
            if (uri === null) {
                // Launching without ARG_NAV is a hard error; NavActivityIntent.launch always puts
                // it.
                throw IllegalArgumentException("Intent does not contain a valid uri")
            }
            presenter.load(uri)
        } else {
            themer.setTitle(initialState.title)
        }
    }

    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentById(ResourceIds.frame_content)
        // The hosted fragment gets the first chance to handle back; if it returns true, the press
        // is consumed.
        if (f is FragmentHost && f.handleBackPressed()) return
        // With exactly one back stack entry, that entry is popped before the default back handling
        // runs.
        if (supportFragmentManager.backStackEntryCount == 1) supportFragmentManager.popBackStack()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setupViews reads theme and themer, so this must run first; it needs only the intent.
        setupTheme()
        super.onCreate(savedInstanceState)
        setupViews()
        presenter.attachView(this)
        // Must be assigned before load, because render and onSaveInstanceState both rely on
        // currentState.
        currentState = buildInitialState(savedInstanceState)
        load(currentState)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys mirror the ones read in buildInitialState; the uri comes from the current
        // ReplaceInfo's navigation and may be null.
        outState.putBoolean(ARG_LOADING, currentState.isLoading)
        val actionBar = supportActionBar
        outState.putString(ARG_TITLE, actionBar?.title.toString())
        outState.putString(ARG_DEBUG, currentState.debugText)
        outState.putParcelable(
            ARG_NAV, currentState.replaceInfo.navigation?.toAndroidUri()
        )
    }

    override fun render(viewState: NavViewState) {
        attachFragment(viewState.replaceInfo)
        themer.setTitle(viewState.title)
        // A null debug text leaves the previous text in place instead of clearing it.
        viewState.debugText?.let { tvDebug.text = it }
        viewState.error?.let {
            MessageFactory.create().setMessage(it.message).show()
        }
        // Stored last, so a later save reflects what was actually rendered.
        currentState = viewState
    }

    private fun attachFragment(info: ReplaceInfo) {
        // A ReplaceInfo without a fragment leaves the current content unchanged.
        val fragment = info.fragment
        if (fragment != null) {
            val manager = supportFragmentManager
            val transaction = manager.beginTransaction()
            transaction.replace(
                ResourceIds.frame_content,
                fragment,
                ""
            )
            // Only a ready info adds a back stack entry; otherwise the content is replaced with no
            // way back to it.
            if (info.isReady) {
                transaction.addToBackStack(null)
            }
            transaction.commit()
        }
    }

    /**
     * The public keys are shared with NavActivityIntent; the private ones are used only in the
     * saved-state bundle.
     */
    companion object {
        const val TOOL_BAR_COLOR_RES = "TOOL_BAR_COLOR_RES"
        const val TOOL_BAR_TEXT_COLOR_RES = "TOOL_BAR_TEXT_COLOR_RES"
        private const val ARG_LOADING = "LOADING"
        private const val ARG_TITLE = "TITLE"
        private const val ARG_DEBUG = "DEBUG_TEXT"
        const val ARG_NAV = "navigation"
        const val SHOW_TOOL_BAR = "SHOW_TOOL_BAR"
    }
}
