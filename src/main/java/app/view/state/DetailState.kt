/*
 * Detail screen state whose parcel holds a single int. Restoring always yields a fresh loading
 * state, whatever was saved.
 */
package app.view.state

import android.os.Parcel
import android.os.Parcelable
import app.lanbemex.view.model.DetailData

/**
 * What the map detail screen shows: loading, the detail's data, or an error. [PartialDetailState]
 * folds each new part into the previous state.
 *
 * Only the loading flag is kept across a saved instance state: a restored screen starts loading
 * again and its presenter brings the data back.
 */
class DetailState(
    val isLoading: Boolean,
    val data: DetailData? = null,
    val error: Throwable? = null
) : Parcelable {

    /** The state a screen starts in: loading, nothing shown yet. */
    val isInitialState: Boolean
        get() = isLoading && data == null && error == null

    /** The detail's data, the venue shown. */
    val telroLin: DetailData?
        get() = data

    /**
     * Writes one int, 1 for loading and 0 otherwise. The reader must consume exactly this.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (isLoading) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcel looks up.
     */
    companion object CREATOR : Parcelable.Creator<DetailState> {
        override fun createFromParcel(parcel: Parcel): DetailState {
            // The data is not parcelled: a restored screen starts loading again.
            parcel.readInt()
            // The saved flag is discarded: even a state saved as not loading comes back as
            // loading, so isInitialState is true after every restore.
            return DetailState(true)
        }

        override fun newArray(size: Int): Array<DetailState?> = arrayOfNulls(size)
    }
}
