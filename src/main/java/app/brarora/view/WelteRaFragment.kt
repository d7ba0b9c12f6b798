/*
 * Shows surveys as tabbed pages in a ViewPager, or a full-screen empty view for the loading, error
 * and login states. The fragment acts as its own WelteRaView, builds a WelteRaPresenter and asks
 * it to refresh on every resume. The presenter then calls back into showLoading, showError,
 * showLogin, or setData followed by showContent. Those callbacks use views found in onViewCreated,
 * so they rely on that having run first.
 */
package app.brarora.view

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.info.ProductBase
import app.emptyview.bind
import app.brarora.R
import app.weltera.WelteRaComponent
import com.pritelor.core.fragment.PresenterFragment
import com.selbero.azimov.services.AttendeeManager
import com.selbero.azimov.util.ViewUtils
import com.selbero.azimov.view.PagerSlidingTabStrip
import com.selbero.azimov.view.emptyview.EmptyView

open class WelteRaFragment : PresenterFragment<WelteRaView, WelteRaPresenter>(), WelteRaView {

    private lateinit var emptyView: EmptyView
    private lateinit var viewPager: ViewPager
    private lateinit var tabStrip: PagerSlidingTabStrip
    private lateinit var contentView: View
    /**
     * Created once in onViewCreated; setData replaces its list instead of building a new adapter.
     */
    private lateinit var pagerAdapter: WelteRaPagerAdapter

    override fun createView(): WelteRaView {
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_web_surveys, container, false)
    }

    /**
     * Refreshing on every resume reloads the surveys whenever the fragment returns to the
     * foreground.
     */
    override fun onResume() {
        super.onResume()
        presenter.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById<View>(R.id.layout_empty) as EmptyView
        contentView = view.findViewById(R.id.rl_content)
        viewPager = view.findViewById<View>(R.id.view_pager) as ViewPager
        tabStrip = view.findViewById<View>(R.id.tabs) as PagerSlidingTabStrip

        EmptyView.EmptyViewBuilder.from(emptyView).build()

        pagerAdapter = WelteRaPagerAdapter(childFragmentManager)
        viewPager.adapter = pagerAdapter

        ViewUtils.styleTabStrip(tabStrip)
    }

    override fun createPresenter(): WelteRaPresenter {
        return WelteRaPresenter(ProductBase.getInstance().getComponent(WelteRaComponent::class.java), AttendeeManager.getInstance())
    }

    private fun hideEmptyView() {
        emptyView.visibility = View.GONE
    }

    override fun showContent() {
        hideEmptyView()
        contentView.visibility = View.VISIBLE
    }

    private fun showLoadingEmptyView() {
        emptyView.setState(EmptyView.STATE_LOADING)
        emptyView.visibility = View.VISIBLE
    }

    override fun showLoading() {
        // INVISIBLE, unlike GONE, keeps the content in the layout while the loading empty view is
        // shown.
        contentView.visibility = View.INVISIBLE
        showLoadingEmptyView()
    }

    override fun showError(image: Drawable?, title: String?, subtitle: String?, buttonText: String?) {
        // Only rebinds the empty view: in the presenter's refresh flow, showLoading has already
        // made it visible. Tapping its button calls refresh again.
        emptyView.bind(image, title, subtitle, buttonText, retryClickListener)
    }

    override fun showLogin(image: Drawable?, title: String?, subtitle: String?, buttonText: String?) {
        emptyView.bind(image, title, subtitle, buttonText, loginClickListener)
    }

    override fun setData(viewModels: List<WelteRaViewModel>) {
        pagerAdapter.setViewModels(viewModels)

        // One page needs no tabs, so the strip is hidden. When the completed tab is enabled, the
        // presenter sends two models and the strip is attached to the pager.
        if (viewModels.size == 1) {
            tabStrip.visibility = View.GONE
        } else {
            tabStrip.visibility = View.VISIBLE
            tabStrip.setViewPager(viewPager)
        }
    }

    private val retryClickListener = View.OnClickListener { presenter.refresh() }

    private val loginClickListener = View.OnClickListener {
        AttendeeManager.getInstance().loginAndAttach(activity, null)
    }

    class WelteRaPagerAdapter(fragmentManager: FragmentManager)
        : FragmentStatePagerAdapter(fragmentManager) {

        private var viewModels: List<WelteRaViewModel> = emptyList()

        fun setViewModels(viewModels: List<WelteRaViewModel>) {
            this.viewModels = viewModels
            notifyDataSetChanged()
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return viewModels[position].title
        }

        override fun getItem(position: Int): Fragment {
            // Each call builds a new fragment. Its view model is passed as a serializable
            // argument, so it survives fragment recreation.
            val fragment = WelteRaListFragment()
            val bundle = Bundle()
            bundle.putSerializable("WelteRaListFragment.viewModel", viewModels[position])
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return viewModels.size
        }

        /**
         * POSITION_NONE makes ViewPager destroy and recreate every page on notifyDataSetChanged.
         * Without it, pages already created would keep showing their old view models.
         */
        override fun getItemPosition(obj: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }
}
