/*
 * Fragment whose whole view is a plain ListView, refilled with the catalog's events, title or else
 * id, on every catalog emission.
 */
package com.pritelor.multievent.view.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.info.ProductBase
import app.theme.MultiEventComponent
import com.pritelor.multievent.MEGComponent
import kotlinx.coroutines.launch

/**
 * The list of the multi-event catalog's events (MultiEventComponent.createListFragment), filled
 * as the catalog fills.
 */
class MultiEventListFragment : Fragment() {

    /**
     * A bare ListView is the root, which lets onViewCreated cast it back.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view as ListView
        // If the module is not a MEGComponent or gives no catalog, the method returns here and the
        // list stays empty.
        val catalog = (ProductBase.getInstance().getModule(MultiEventComponent::class.java) as? MEGComponent)
            ?.getCatalog() ?: return
        // The view's lifecycle scope stops collecting when the view is destroyed, so a later
        // emission never reaches a discarded ListView.
        viewLifecycleOwner.lifecycleScope.launch {
            catalog.observeEvents().collect { events ->
                list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1,
                    events.map { it.title ?: it.id })
            }
        }
    }
}
