/*
 * Carries the picker's places and search text, compares by both fields, and moves through a
 * Parcel. writeToParcel writes a -1 or 1 marker, then the array only when venues is present, then
 * the text. createFromParcel reads them in that same order.
 */
package app.lanbemex.view.model

import android.os.Parcel
import android.os.Parcelable
import app.venue.repo.FeatureHighlight

/**
 * The places the picker shows and the search text they are filtered by. A null field means "not
 * given here": the picker's state reducer keeps the previous value for it.
 */
class VenueList(
    val venues: List<FeatureHighlight>? = null,
    val searchText: String? = null
) : Parcelable {

    /** The search text, under the name the picker's state reducer reads. */
    val selectedVenue: String?
        get() = searchText

    override fun equals(other: Any?): Boolean =
        other is VenueList && other.venues == venues && other.searchText == searchText

    /**
     * Consistent with equals: a null field hashes as 0, and the two hashes combine as the venues
     * hash times 31 plus the text hash.
     */
    override fun hashCode(): Int = (venues?.hashCode() ?: 0) * 31 + (searchText?.hashCode() ?: 0)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only parcelable places are kept; the picker's places are.
        dest.writeInt(if (venues == null) -1 else 1)
        // Non-Parcelable elements are left out here, and reading back keeps only FeatureHighlight
        // elements. Example: three places, two of them Parcelable, come back as two.
        venues?.let { list -> dest.writeParcelableArray(list.filterIsInstance<Parcelable>().toTypedArray(), flags) }
        dest.writeString(searchText)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VenueList> = object : Parcelable.Creator<VenueList> {
            override fun createFromParcel(source: Parcel): VenueList {
                // The marker decides whether an array follows. A null array read back also gives
                // null venues.
                val venues = if (source.readInt() == -1) null
                else source.readParcelableArray(VenueList::class.java.classLoader)?.filterIsInstance<FeatureHighlight>()
                return VenueList(venues, source.readString())
            }

            override fun newArray(size: Int): Array<VenueList?> = arrayOfNulls(size)
        }
    }
}
