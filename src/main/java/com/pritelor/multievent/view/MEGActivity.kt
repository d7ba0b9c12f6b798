/*
 * Activity that shows catalog events in a plain list, rebuilt on every catalog emission, and
 * passes a tapped event to MultiEventSelector.
 */
package com.pritelor.multievent.view

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.info.ProductBase
import app.theme.MultiEventComponent
import com.pritelor.multievent.MEGComponent
import com.selbero.azimov.multievent.MultiEventSelector
import kotlinx.coroutines.launch

/**
 * The multi-event picker (AppConfig's default picker class): lists the events of the multi-event
 * catalog as it fills; a tapped event is opened through MultiEventSelector.
 */
class MEGActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The list is built in code, so no layout resource is needed.
        val list = ListView(this)
        setContentView(list)
        // If the module is not a MEGComponent or gives no catalog, the method returns here and the
        // screen stays an empty list.
        val catalog = (ProductBase.getInstance().getModule(MultiEventComponent::class.java) as? MEGComponent)
            ?.getCatalog() ?: return
        // lifecycleScope ends the collection when the activity is destroyed.
        lifecycleScope.launch {
            catalog.observeEvents().collect { events ->
                list.adapter = ArrayAdapter(this@MEGActivity, android.R.layout.simple_list_item_1,
                    events.map { it.title ?: it.id })
                // Set again on each emission so position indexes the list just shown; for example,
                // position 2 is events[2] of that emission.
                list.setOnItemClickListener { _, _, position, _ ->
                    MultiEventSelector(this@MEGActivity).onMultiEventSelected(events[position])
                }
            }
        }
    }
}
