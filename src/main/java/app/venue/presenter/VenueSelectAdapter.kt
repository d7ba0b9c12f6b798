/*
 * Shows a searchable list of FeatureHighlight entries in a RecyclerView, with an optional header
 * row that shows a current-location title and the number of matches. Source data lives in
 * allItems, which comes from the constructor or setData. The Filter copies the matching subset
 * into filteredItems, and only that list is used for binding and counting. Because filteredItems
 * starts empty, rows appear only after the filter has published once. When the header is shown,
 * positions shift by one, and clicks report adapter positions that getItem maps back to entries.
 */
package app.venue.presenter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lanbemex.LanbeMexSettings
import app.lanbemex.R
import app.venue.repo.FeatureHighlight
import com.selbero.azimov.content.ThemeResources
import com.selbero.azimov.util.ImageLoader

class VenueSelectAdapter(private val context: Context, private val allItems: MutableList<FeatureHighlight>, private val showHeader: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Callbacks for row clicks and for the size of each newly published filter result.
     */
    interface VenueSelectListener {
        fun onItemClick(view: View, position: Int)

        fun onCountChanged(count: Int)
    }

    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }

    var listener: VenueSelectListener? = null
    /**
     * The rows actually displayed; publishResults refills this list in place, and setData does not
     * touch it.
     */
    private var filteredItems: MutableList<FeatureHighlight> = mutableListOf()
    private val config: LanbeMexSettings = LanbeMexSettings()

    // When the header is shown it occupies position 0, shifting the items by one
    fun getItem(position: Int): FeatureHighlight {
        // For example, with the header shown, adapter position 3 reads filteredItems[2]; position
        // 0 would give index -1, so only item positions may be passed here.
        return filteredItems[if (showHeader) position - 1 else position]
    }

    //region Filter
    private val venueFilterLazy: Lazy<Filter> = lazy {
        // Built on the first getFilter call and reused after that, so every query goes through
        // this one Filter instance.
        object : Filter() {
            /**
             * Android runs this off the main thread, so it only reads allItems and returns a new
             * list instead of changing filteredItems.
             */
            override fun performFiltering(constraint: CharSequence): FilterResults {
                val charString = constraint.toString()
                val filteredList = mutableListOf<FeatureHighlight>()
                // An empty query keeps every item.
                if (charString.isEmpty()) {
                    filteredList.addAll(allItems)
                } else {
                    for (model in allItems) {
                        // Matches a case-insensitive substring in either the title or the
                        // subtitle; for example, the query "park" keeps an item titled "City
                        // Parking".
                        if (model.title.toLowerCase().contains(charString.toLowerCase())
                                || model.subtitle.toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(model)
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Runs on the main thread; it replaces the displayed rows and redraws everything,
                // including the header count.
                filteredItems.clear()
                filteredItems.addAll((results.values as List<*>).filterIsInstance<FeatureHighlight>())
                notifyDataSetChanged()
                // Reports the number of matches, which does not include the header row.
                listener?.onCountChanged(filteredItems.size)
            }
        }
    }

    private val venueFilter: Filter
        get() = venueFilterLazy.value

    override fun getFilter(): Filter {
        return venueFilter
    }
    //endregion

    //region RecyclerView.Adapter
    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val count: TextView = itemView.findViewById<TextView>(R.id.tv_count)!!
        val currentLocation: RelativeLayout = itemView.findViewById<RelativeLayout>(R.id.rl_current_location)!!

        init {
            title.setTextColor(ThemeResources.getColor(context, R.color.lanbemex_venue_list_view_current_location_text_color))
            title.textSize = ThemeResources.getDimension("lanbemex_venue_select_current_loc_text_size", R.dimen.lanbemex_venue_select_current_loc_text_size)
            count.setTextColor(ThemeResources.getColor(context, R.color.lanbemex_venue_select_view_count_text_color))
            count.textSize = ThemeResources.getDimension("lanbemex_venue_select_item_count_text_size", R.dimen.lanbemex_venue_select_item_count_text_size)
            // Only the current-location layout is clickable, not the whole header row; the
            // position it reports is 0.
            currentLocation.setOnClickListener { listener?.onItemClick(view, adapterPosition) }
        }
    }

    inner class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = itemView.findViewById<TextView>(R.id.tv_title)!!
        val subtitle: TextView = itemView.findViewById<TextView>(R.id.tv_subtitle)!!
        val imageView: ImageView = itemView.findViewById<ImageView>(R.id.iv_icon)!!

        init {
            title.setTextColor(ThemeResources.getColor(context, R.color.lanbemex_venue_list_view_cell_title_text_color))
            title.textSize = ThemeResources.getDimension("lanbemex_venue_select_title_text_size", R.dimen.lanbemex_venue_select_title_text_size)
            subtitle.setTextColor(ThemeResources.getColor(context, R.color.lanbemex_venue_list_view_cell_subtitle_text_color))
            subtitle.textSize = ThemeResources.getDimension("lanbemex_venue_select_subtitle_text_size", R.dimen.lanbemex_venue_select_subtitle_text_size)
            // Reports the raw adapter position, which includes the header offset; listeners map it
            // to an entry with getItem.
            view.setOnClickListener { listener?.onItemClick(view, adapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = LayoutInflater.from(context).inflate(R.layout.venue_select_header_item, parent, false)
                HeaderViewHolder(view)
            }
            TYPE_ITEM -> {
                val view = LayoutInflater.from(context).inflate(R.layout.venue_select_list_item, parent, false)
                ItemViewHolder(view)
            }
            else -> throw IllegalStateException("Unknown viewType")
        }
    }

    fun setData(data: List<FeatureHighlight>) {
        // Compares list contents, so passing an equal list skips the reload and the redraw.
        if (allItems != data) {
            allItems.clear()
            allItems.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val item = getItem(position)
                holder.title.text = item.title
                holder.subtitle.text = item.subtitle
                // The placeholder is set on the request before load() is called.
                val request = ImageLoader.ImageRequest.of(holder.imageView, item.imageUrl)
                request.placeholder(R.drawable.placeholder_generic_venue)
                request.load()
            }
            is HeaderViewHolder -> {
                holder.title.text = config.currentLocationTitle
                // The count is the filtered size, so it follows the latest published query; the
                // same number also picks the plural form.
                holder.count.text = context.resources.getQuantityString(R.plurals.lanbemex_venue_select_results_count, filteredItems.size, filteredItems.size)
            }
        }
    }

    /**
     * For example, 5 matches with the header shown gives 6 rows; with no matches, the header still
     * appears on its own.
     */
    override fun getItemCount(): Int = filteredItems.size + if (showHeader) 1 else 0

    /**
     * Only position 0 is a header, and only when showHeader is true.
     */
    override fun getItemViewType(position: Int): Int = if (showHeader && position == 0) TYPE_HEADER else TYPE_ITEM
    //endregion
}
