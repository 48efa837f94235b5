/*
 * Wraps whether the routine was saved as one parcelled int, written as 1 for true. Reading treats
 * any nonzero value as true.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable

data class BedtimeRoutineSaveResult(val saved: Boolean) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (saved) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<BedtimeRoutineSaveResult> {
        override fun createFromParcel(parcel: Parcel) = BedtimeRoutineSaveResult(saved = parcel.readInt() != 0)

        override fun newArray(size: Int): Array<BedtimeRoutineSaveResult?> {
            return arrayOfNulls(size)
        }
    }
}
