/*
 * Holds two skip flags for a reading-light quiz step and parcels them as two ints, which CREATOR
 * reads back in the same order.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable

internal data class ReadingLightParams(val canSkip: Boolean, val showSkip: Boolean) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Booleans are written as 1 or 0; createFromParcel treats any nonzero int as true.
        out.writeInt(if (canSkip) 1 else 0)
        out.writeInt(if (showSkip) 1 else 0)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<ReadingLightParams> {

            override fun createFromParcel(parcel: Parcel): ReadingLightParams {
                return ReadingLightParams(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<ReadingLightParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
