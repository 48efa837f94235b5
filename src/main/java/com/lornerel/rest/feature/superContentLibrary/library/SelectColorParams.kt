/*
 * Carries the picker's inputs into the activity: the current color id, which may be null, the
 * library filter, and the step index to echo back. createFromParcel must read fields in exactly
 * the order writeToParcel writes them.
 */
package com.lornerel.rest.feature.superContentLibrary.library

import android.os.Parcel
import android.os.Parcelable
import app.content.library.LibraryFilter

data class SelectColorParams(
    val selectedColorId: Long?,
    val filter: LibraryFilter,
    val stepIndex: Int,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable Long is sent as a flag int, 0 for null, followed by the value only when
        // present.
        if (selectedColorId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(selectedColorId)
        }
        parcel.writeString(filter.name)
        parcel.writeInt(stepIndex)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SelectColorParams> {

        override fun createFromParcel(parcel: Parcel): SelectColorParams {
            val id = if (parcel.readInt() == 0) null else parcel.readLong()
            val stringFilter = parcel.readString()
            // The filter travels as its enum name, and a name with no matching constant throws
            // IllegalArgumentException.
            val libraryFilter = enumValueOf<LibraryFilter>(stringFilter!!)
            return SelectColorParams(
                selectedColorId = id,
                filter = libraryFilter,
                stepIndex = parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<out SelectColorParams?> = arrayOfNulls(size)
    }
}
