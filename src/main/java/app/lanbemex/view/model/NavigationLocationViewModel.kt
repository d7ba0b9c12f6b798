/*
 * Describes one endpoint of a route: an optional Location, level, title, serial, user-location
 * flag and DataObjectInfo. Every field is nullable or defaulted, so an instance built with no
 * arguments is valid. Equality goes by field values through isSameLocation. The class is
 * Parcelable through a hand-written writeToParcel, paired with a nested Creator that must read the
 * fields back in exactly the order they were written.
 */
package app.lanbemex.view.model

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import app.lanbemex.analytics.DataObjectInfo

class NavigationLocationViewModel(val location: Location? = null, val level: Int? = null,
                                  val title: String? = null, val originalSerial: String? = null,
                                  val userLocation: Boolean = false,
                                  val dataObjectInfo: DataObjectInfo? = null) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // Compares the coordinates of the locations rather than the Location instances
    fun isSameLocation(other: NavigationLocationViewModel): Boolean {
        // When both locations are null, each coordinate check is null == null and passes; when
        // only one is null, the checks fail.
        return location?.latitude == other.location?.latitude && location?.longitude == other.location?.longitude &&
                location?.altitude == other.location?.altitude && level == other.level && title == other.title &&
                originalSerial == other.originalSerial && userLocation == other.userLocation &&
                dataObjectInfo == other.dataObjectInfo
    }

    /**
     * Another NavigationLocationViewModel is compared field by field; any other type falls to
     * Any.equals, which is reference identity and so false here.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is NavigationLocationViewModel) {
            isSameLocation(other)
        } else {
            super.equals(other)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(location, flags)

        // A nullable level is written as a presence flag of 1 or 0, followed by the value only
        // when present, so createFromParcel reads the flag first.
        if (level != null) {
            dest.writeInt(1)
            dest.writeInt(level)
        } else {
            dest.writeInt(0)
        }

        dest.writeString(title)
        dest.writeString(originalSerial)
        dest.writeInt(if (userLocation) 1 else 0)
        if (dataObjectInfo != null) {
            dest.writeInt(1)
            dataObjectInfo.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationLocationViewModel> =
            NavigationLocationViewModelCreator()
    }

    class NavigationLocationViewModelCreator :
        Parcelable.Creator<NavigationLocationViewModel> {
        override fun createFromParcel(source: Parcel): NavigationLocationViewModel {
            return NavigationLocationViewModel(
                source.readParcelable(NavigationLocationViewModel::class.java.classLoader),
                if (source.readInt() != 0) source.readInt()
                else null,
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                if (source.readInt() != 0) DataObjectInfo.CREATOR.createFromParcel(source)
                else null
            )
        }

        override fun newArray(size: Int): Array<NavigationLocationViewModel?> {
            return arrayOfNulls(size)
        }

    }
}
