/*
 * Throwable that carries a LocationErrorType and can pass through a Parcel by writing only the
 * enum constant's name.
 */
package app.location.error

import android.os.Parcel
import android.os.Parcelable

open class LocationError(val type: LocationErrorType): Throwable(), Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
    }

    companion object CREATOR: Parcelable.Creator<LocationError> {
        override fun newArray(size: Int): Array<LocationError?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): LocationError {
            // Reads the name back; a name that matches no constant makes valueOf throw.
            return LocationError(LocationErrorType.valueOf(parcel.readString()!!))
        }
    }
}
