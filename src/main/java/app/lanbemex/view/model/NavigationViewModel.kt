/*
 * Holds a navigation request: destination and origin endpoints, a NavigationState, the selected
 * step, a pan flag, an optional LocationError, and whether the user started it. isSameNavigation
 * compares the fields that define the route and relies on NavigationLocationViewModel's
 * field-based equals for to and from. The class is Parcelable with a manual layout, which its
 * nested Creator reads back in the same order.
 */
package app.lanbemex.view.model

import android.os.Parcel
import android.os.Parcelable
import app.location.error.LocationError

class NavigationViewModel(val to: NavigationLocationViewModel? = null,
                          val from: NavigationLocationViewModel? = null,
                          val state: NavigationState? = null, val selectedStep: Int = 0,
                          val pan: Boolean = false, val error: LocationError? = null,
                          val userInitiated: Boolean = false
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    // selectedStep and pan are not part of the comparison
    fun isSameNavigation(other: NavigationViewModel?): Boolean {
        // A null other never matches; to and from compare through isSameLocation, and error
        // through LocationError's own equals.
        return other != null && to == other.to && from == other.from &&
                state == other.state && error == other.error &&
                userInitiated == other.userInitiated
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (to != null) {
            dest.writeInt(1)
            // Nested endpoints are written inline with flags 0 behind a 1/0 marker, which
            // createFromParcel checks before calling the nested Creator.
            to.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        if (from != null) {
            dest.writeInt(1)
            from.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        if (state != null) {
            dest.writeInt(1)
            // The state is stored by enum name behind a presence flag, and reading it back with
            // valueOf depends on that name still matching a constant.
            dest.writeString(state.name)
        } else {
            dest.writeInt(0)
        }

        dest.writeInt(selectedStep)
        dest.writeInt(if (pan) 1 else 0)
        dest.writeParcelable(error, flags)
        dest.writeInt(if (userInitiated) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigationViewModel> =
            NavigationViewModelCreator()
    }

    class NavigationViewModelCreator :
        Parcelable.Creator<NavigationViewModel> {
        override fun createFromParcel(source: Parcel): NavigationViewModel {
            return NavigationViewModel(
                if (source.readInt() != 0) NavigationLocationViewModel.CREATOR.createFromParcel(source)
                else null,
                if (source.readInt() != 0) NavigationLocationViewModel.CREATOR.createFromParcel(source)
                else null,
                if (source.readInt() != 0) NavigationState.valueOf(source.readString()!!)
                else null,
                source.readInt(),
                source.readInt() != 0,
                source.readParcelable(NavigationViewModel::class.java.classLoader),
                source.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NavigationViewModel?> {
            return arrayOfNulls(size)
        }

    }
}
