/*
 * Holds the chosen color id and the step index copied from SelectColorParams, returned to the
 * caller as a result extra. createFromParcel reads the Long and then the Int, in the same order
 * writeToParcel writes them.
 */
package com.lornerel.rest.feature.superContentLibrary.library

import android.os.Parcel
import android.os.Parcelable

data class SelectColorResult(
    val colorId: Long,
    val stepIndex: Int,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(colorId)
        parcel.writeInt(stepIndex)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SelectColorResult> {

        override fun createFromParcel(parcel: Parcel): SelectColorResult {
            return SelectColorResult(
                parcel.readLong(),
                parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<SelectColorResult?> = arrayOfNulls(size)
    }
}
