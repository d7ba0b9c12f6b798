/*
 * Immutable picker state that compares by value and survives parcelling whole: the loading flag,
 * the list and the error are all written out and read back in the same order.
 */
package app.venue.presenter

import android.os.Parcel
import android.os.Parcelable
import app.lanbemex.view.model.VenueList

/**
 * What the place picker shows: loading, the place list, or the error that stopped it.
 */
class VenueSelectViewState(
    val isLoading: Boolean = false,
    val venueList: VenueList? = null,
    val error: Throwable? = null
) : Parcelable {

    /** The place list, under the name the state reducer reads. */
    val data: VenueList?
        get() = venueList

    /**
     * Errors compare with Throwable's identity equality, so two states holding separate but
     * identical-looking errors are not equal.
     */
    override fun equals(other: Any?): Boolean =
        other is VenueSelectViewState && other.isLoading == isLoading && other.venueList == venueList && other.error == error

    override fun hashCode(): Int = (isLoading.hashCode() * 31 + (venueList?.hashCode() ?: 0)) * 31 + (error?.hashCode() ?: 0)

    override fun describeContents(): Int = 0

    /**
     * The write order is int, then parcelable, then serializable. createFromParcel must read in
     * exactly this order or the fields will be misread.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isLoading) 1 else 0)
        dest.writeParcelable(venueList, flags)
        dest.writeSerializable(error)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VenueSelectViewState> = object : Parcelable.Creator<VenueSelectViewState> {
            // Reads the list with VenueList's class loader so that its parcelable class can be
            // found when unparcelling. The flag comes back true only when 1 was written.
            override fun createFromParcel(source: Parcel) = VenueSelectViewState(
                source.readInt() == 1,
                source.readParcelable(VenueList::class.java.classLoader),
                source.readSerializable() as Throwable?
            )

            override fun newArray(size: Int): Array<VenueSelectViewState?> = arrayOfNulls(size)
        }
    }
}
