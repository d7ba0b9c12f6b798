/*
 * Builds its whole view in code from the model read out of the arguments. A section becomes a
 * plain list of titles, an empty state becomes a padded title and subtitle, and a missing model
 * gives a blank view. Tapping a row navigates to that item's url under its title. Subclasses can
 * change how a survey opens and how the empty state looks.
 */
package app.brarora.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selbero.azimov.agenda.Nav
import com.selbero.azimov.util.Navigator

/**
 * One page of the web surveys screen: the surveys of a section (pending or completed), each
 * opening its survey address when tapped, or the section's empty state. The page's model comes
 * in the arguments under "WelteRaListFragment.viewModel", so the page can be recreated.
 */
open class WelteRaListFragment : Fragment() {

    /**
     * Read again from the arguments on each access; a missing or wrongly typed value gives null
     * instead of an exception.
     */
    protected val viewModel: WelteRaViewModel?
        get() = arguments?.getSerializable(ARG_VIEW_MODEL) as? WelteRaViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        return when (val model = viewModel) {
            is WelteRaViewModel.BraroRaSection -> ListView(context).apply {
                // Rows show titles only, and the tapped position indexes straight back into
                // model.items, so both lists must keep the same order.
                adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, model.items.map { it.title })
                onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                    openSurvey(model.items[position])
                }
            }
            is WelteRaViewModel.WelteRaEmptyState -> emptyView(inflater, model)
            null -> View(context)
        }
    }

    protected open fun openSurvey(item: WelteRaViewModel.BraroRaSection.BraroRaItem) {
        val nav = Nav(item.url)
        nav.title = item.title
        Navigator.navigate(nav)
    }

    protected open fun emptyView(inflater: LayoutInflater, model: WelteRaViewModel.WelteRaEmptyState): View {
        val context = inflater.context
        // 24 dp in pixels: at a density of 2.0 this is 48, and fractions are truncated toward
        // zero.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                text = model.emptyTitle
                textSize = 18f
            })
            addView(TextView(context).apply { text = model.emptySubtitle })
        }
    }

    companion object {
        const val ARG_VIEW_MODEL = "WelteRaListFragment.viewModel"
    }
}
