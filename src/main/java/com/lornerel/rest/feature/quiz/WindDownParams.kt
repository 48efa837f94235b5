/*
 * Carries the sound and color ids for the wind-down step. They are parcelled as two Longs in a
 * fixed order, and the creator rebuilds them in that same order.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable

data class WindDownParams(
    val soundId: Long,
    val colorId: Long,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // soundId is written first and colorId second, and createFromParcel reads in that same
        // order, so swapping either side would swap the values.
        parcel.writeLong(soundId)
        parcel.writeLong(colorId)
    }

    internal class WindDownParamsCreator : Parcelable.Creator<WindDownParams> {

        override fun createFromParcel(parcel: Parcel): WindDownParams =
            WindDownParams(
                soundId = parcel.readLong(),
                colorId = parcel.readLong()
            )

        override fun newArray(size: Int): Array<WindDownParams?> =
            arrayOfNulls(size)
    }

    internal companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WindDownParams> = WindDownParamsCreator()
    }
}
