/*
 * Copies five identifying fields of a DataObject once, in the secondary constructor, and moves
 * them through an Android Parcel. writeToParcel and CREATOR.createFromParcel must use the same
 * field order: serial, id, type, subtype, name. Reordering either side shifts every later value.
 */
package app.lanbemex.analytics

import android.os.Parcel
import android.os.Parcelable
import com.selbero.azimov.content.DataObject

/**
 * What the map's analytics events tell about a tapped object (venue, session, ...), kept with a
 * route's destination across a parcel.
 */
data class DataObjectInfo(
    val originalSerial: String?,
    val objectId: Long?,
    val type: String?,
    val objectSubType: String?,
    val objectName: String?
) : Parcelable {

    constructor(dataObject: DataObject) : this(
        dataObject.getOriginalSerial(),
        dataObject.getId(),
        dataObject.getType(),
        dataObject.getSubType(),
        dataObject.getName()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalSerial)
        // writeValue is used here because the id can be null. It writes a type tag that readValue
        // uses to give back a Long or null.
        dest.writeValue(objectId)
        dest.writeString(type)
        dest.writeString(objectSubType)
        dest.writeString(objectName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DataObjectInfo> = object : Parcelable.Creator<DataObjectInfo> {
            override fun createFromParcel(source: Parcel) = DataObjectInfo(
                source.readString(),
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readString(),
                source.readString(),
                source.readString()
            )

            override fun newArray(size: Int): Array<DataObjectInfo?> = arrayOfNulls(size)
        }
    }
}
