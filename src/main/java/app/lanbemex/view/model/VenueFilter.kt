/*
 * Carries one filter string through an Android Parcel: writeToParcel writes only filterText, and
 * the companion CREATOR rebuilds the object by handing the parcel to a private FilterCreator,
 * which reads that same string back.
 */
package app.lanbemex.view.model

import android.os.Parcel
import android.os.Parcelable

class VenueFilter(val filterText: String) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(filterText)
    }

    private class FilterCreator : Parcelable.Creator<VenueFilter> {
        override fun createFromParcel(source: Parcel): VenueFilter {
            // A null string in the parcel makes this throw, because of the non-null assertion.
            return VenueFilter(source.readString()!!)
        }

        override fun newArray(size: Int): Array<VenueFilter?> {
            return arrayOfNulls(size)
        }

    }

    companion object CREATOR: Parcelable.Creator<VenueFilter>{
            override fun newArray(size: Int): Array<VenueFilter?> = arrayOfNulls(size)

            override fun createFromParcel(source: Parcel?): VenueFilter = FilterCreator().createFromParcel(source!!)

    }

}
