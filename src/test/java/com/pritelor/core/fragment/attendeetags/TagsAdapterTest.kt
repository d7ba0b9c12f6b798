package com.pritelor.core.fragment.attendeetags

import android.widget.FrameLayout
import android.widget.TextView
import com.pritelor.core.fragment.attendeetags.adapter.TagsAdapter
import com.selbero.azimov.ResourceIds
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TagsAdapterTest {

    private val opened = ArrayList<String>()

    private val view = object : AttendeeTagsView {
        override fun openTagList(tagItemId: String) {
            opened.add(tagItemId)
        }

        override fun showLoading() {}
        override fun showContent() {}
        override fun setData(data: Collection<TagItem>) {}
    }

    @Test
    fun aTappedTagRowOpensTheListOfTheTagItShows() {
        val adapter = TagsAdapter(view)
        adapter.setTags(listOf(TagItem("gpu", "GPU computing"), TagItem("robotics", "Robotics")))
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val first = adapter.onCreateViewHolder(parent, 0)
        val second = adapter.onCreateViewHolder(parent, 0)
        adapter.onBindViewHolder(first, 0)
        adapter.onBindViewHolder(second, 1)
        // A recycled row takes the tag of its new position.
        adapter.onBindViewHolder(first, 1)

        val name = first.itemView.findViewById<TextView>(ResourceIds.txt_tag_name)!!
        assertEquals("Robotics", name.text.toString())
        name.performClick()
        second.itemView.findViewById<TextView>(ResourceIds.txt_tag_name)!!.performClick()

        assertEquals(2, adapter.itemCount)
        assertEquals(listOf("robotics", "robotics"), opened)
    }
}
