/*
 * Parcelable place record that fills the picker interface from its own fields: name reuses title,
 * and pictureUrl backs imageUrl. As a data class, it compares by all six constructor values.
 */
package app.venue.repo

import android.os.Parcel
import android.os.Parcelable

/**
 * A place of a map region as read from the event database, with its favorite mark.
 */
data class VenueObject(
    override val serial: String,
    override val originalSerial: String,
    override val title: String,
    override val subtitle: String,
    val pictureUrl: String?,
    val isFavourite: Boolean
) : FeatureHighlight, Parcelable {
    override val name: String
        get() = title

    override val imageUrl: String?
        get() = pictureUrl

    /**
     * Maps the isFavourite field onto the interface's isFavorite.
     */
    override fun isFavorite(): Boolean = isFavourite

    override fun describeContents(): Int = 0

    /**
     * The field order here must match the reads in createFromParcel. The favorite mark is written
     * as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(serial)
        dest.writeString(originalSerial)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeString(pictureUrl)
        dest.writeInt(if (isFavourite) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VenueObject> = object : Parcelable.Creator<VenueObject> {
            // A missing string reads back as an empty string for the four non-null fields, while
            // the picture URL keeps its null. A null picture therefore survives the round trip as
            // null.
            override fun createFromParcel(source: Parcel) = VenueObject(
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString() ?: "",
                source.readString(),
                source.readInt() == 1
            )

            override fun newArray(size: Int): Array<VenueObject?> = arrayOfNulls(size)
        }
    }
}
