/*
 * Models the outcome of a wind-down choice as either a skip or a chosen sound and color pair. Each
 * subtype writes and reads its own parcel layout through its own CREATOR. The reading side
 * therefore has to know which subtype it expects.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable

sealed class WindDownBundleResult : Parcelable {

    object Skip : WindDownBundleResult() {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes a single placeholder Int so that a Skip still takes up a slot in the parcel.
            parcel.writeInt(1)
        }

        internal class SkipCreator : Parcelable.Creator<Skip> {

            override fun createFromParcel(parcel: Parcel): Skip {
                // The marker is consumed but not checked, which keeps the parcel position in step
                // with writeToParcel. The shared singleton is always returned.
                parcel.readInt()
                return Skip
            }

            override fun newArray(size: Int): Array<Skip?> =
                arrayOfNulls(size)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Skip> = SkipCreator()
    }

    data class WindDownBundle(
        val soundId: Long,
        val colorId: Long,
    ) : WindDownBundleResult(), Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The field order is soundId then colorId, and WindDownBundleCreator must read them
            // back in that same order.
            parcel.writeLong(soundId)
            parcel.writeLong(colorId)
        }

        internal class WindDownBundleCreator : Parcelable.Creator<WindDownBundle> {

            override fun createFromParcel(parcel: Parcel): WindDownBundle =
                WindDownBundle(
                    soundId = parcel.readLong(),
                    colorId = parcel.readLong()
                )

            override fun newArray(size: Int): Array<WindDownBundle?> =
                arrayOfNulls(size)
        }

        internal companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WindDownBundle> = WindDownBundleCreator()
        }
    }
}
