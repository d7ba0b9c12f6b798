/*
 * Shows the schedule's sessions list inside a ScheduleListFragment. The view model is fetched
 * lazily at activity scope and, when a nav hook is present, takes its title and the parsed nav URI
 * before first use. From onStart the fragment listens to the view model's session states,
 * rendering each on the main thread, and sets the action bar title. When nothing is found, it
 * shows an empty view styled from the current styles with a tinted clock icon.
 */
package com.pritelor.library.feature.schedule.view

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.core.ext.ProductComponents
import app.core.model.Product
import com.pritelor.library.feature.schedule.R
import com.pritelor.library.feature.schedule.SessionsScreenComponent
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.util.TitleFormatter
import com.selbero.azimov.view.emptyview.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

/**
 * Sessions list page
 */
open class SessionsFragment : ScheduleListFragment() {

    /**
     * Looked up from the product-wide components when the fragment is constructed; it supplies the
     * view model factory, the nav parser and the theme.
     */
    override val screenComponent: SessionsScreenComponent = ProductComponents.getScreenComponent(
        Product.getInstance(),
        SessionsScreenComponent::class
    )

    override val layoutResId = R.layout.fragment_sessions
    override val recyclerViewId = R.id.rv_sessions

    /**
     * Open so that a subclass can point the empty view at a different id in its own layout.
     */
    open val emptyViewId = R.id.ev_sessions

    override fun onStart() {
        super.onStart()
        // Clearing first means a repeated onStart never leaves an earlier subscription running
        // next to the new one.
        disposables.clear()
        disposables += viewModel
            .sessionsViewState
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = { render(it) },
                onError = { renderError(it) }
            )
        // Reading viewModel above runs its lazy initializer first, so a title from the nav hook is
        // already in screenTitle here; without a nav URI it is still null.
        actionBar?.title = TitleFormatter.create(requireContext()).format(screenTitle, resources.getInteger(R.integer.actionbar_textStyle))
    }

    override val viewModel: MviSessionsViewModel by lazy {
        // The view model is scoped to the activity, not to this fragment.
        ViewModelProvider(requireActivity(), screenComponent.viewModelFactory)
            .get(MviSessionsViewModel::class.java)
            .also { viewModel ->
                nav?.toAndroidUri()?.let { uri ->
                    // The nav hook may override the screen title
                    screenTitle = uri.getQueryParameter("title") ?: styles.current.title
                    // Runs only when nav turns into a URI; otherwise the view model gets no
                    // initialization from this fragment.
                    viewModel.initialize(screenComponent.navParser.parseNavUri(uri))
                }
            }
    }

    /**
     * Written only inside the viewModel initializer.
     */
    private var screenTitle: String? = null

    /**
     * Get the empty view for the fragment to denote if nothing is found
     */
    override fun getEmptyView(view: View): EmptyView {

        // The builder may give null, so the tint below uses a safe call and the icon may end up
        // null.
        var drawable = ThemeResources.DrawableBuilder
            .ofResource(R.drawable.ic_clock)
            .build()
        drawable?.setTint(screenComponent.theme.emptyPageImageTintColor)

        return view.findViewById<EmptyView>(this@SessionsFragment.emptyViewId)
            .also {
                // The builder sets up the found view in place, and that same view is returned.
                EmptyView.Builder.with(it)
                    .setTopMargin(0)
                    .setTextColor(styles.current.textColor)
                    .setMessage(styles.current.message)
                    .setIcon(drawable)
                    .build()
            }

    }
}
