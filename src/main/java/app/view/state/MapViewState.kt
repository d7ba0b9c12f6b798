/*
 * Map screen state that parcels only an int. Unparcelling always gives a loading state with no
 * data or error, so isEmpty holds after every restore.
 */
package app.view.state

import android.os.Parcel
import android.os.Parcelable
import app.lanbemex.view.model.MapData

/**
 * What the map screen shows: loading, the map's data, or an error. [PartialMapViewState] folds
 * each new part into the previous state.
 *
 * Only the loading flag is kept across a saved instance state: a restored screen starts loading
 * again and its presenter brings the data back.
 */
class MapViewState(
    val isLoading: Boolean,
    val data: MapData? = null,
    val error: Throwable? = null
) : Parcelable {

    /** The map's data, once loaded. */
    val mapData: MapData?
        get() = data

    /** Nothing to show yet: the screen starts here and shows its loading view. */
    val isEmpty: Boolean
        get() = isLoading && error == null && data == null

    /**
     * Stores the loading flag as 1 or 0. It is the only thing written, and createFromParcel reads
     * it back as one int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isLoading) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Declaring the companion as CREATOR exposes the static field that Android's Parcel machinery
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<MapViewState> {
        override fun createFromParcel(parcel: Parcel): MapViewState {
            // The data is not parcelled: a restored screen starts loading again.
            parcel.readInt()
            // Whatever flag was read, the result is loading with nothing else set.
            return MapViewState(true)
        }

        override fun newArray(size: Int): Array<MapViewState?> = arrayOfNulls(size)
    }
}
