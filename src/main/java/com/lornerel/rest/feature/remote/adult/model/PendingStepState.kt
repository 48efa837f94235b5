/*
 * Holds one step's settings and makes them Parcelable by hand, writing each field in a fixed order
 * that ParcelCreator reads back in the same order.
 */
package com.lornerel.rest.feature.remote.adult.model

import android.os.Parcel
import android.os.Parcelable
import app.common.PlaybackDuration
import com.lornerel.rest.base.parcelers.DurationParceler

data class PendingStepState(
    val name: String,
    val enabled: Boolean,
    val soundId: Long,
    val soundIntensity: Int,
    val colorId: Long,
    val colorIntensity: Int,
    val hasLight: Boolean,
    val duration: PlaybackDuration
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Booleans go out as 1 or 0 ints, and any nonzero int reads back as true. Adding or reordering
     * a field here needs the same change in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeLong(soundId)
        dest.writeInt(soundIntensity)
        dest.writeLong(colorId)
        dest.writeInt(colorIntensity)
        dest.writeInt(if (hasLight) 1 else 0)
        // The duration is written by DurationParceler's extension and must be read back with
        // DurationParceler.create.
        with(DurationParceler) { duration.write(dest, flags) }
    }

    class ParcelCreator : Parcelable.Creator<PendingStepState> {
        override fun createFromParcel(parcel: Parcel) = PendingStepState(
            name = parcel.readString()!!,
            enabled = parcel.readInt() != 0,
            soundId = parcel.readLong(),
            soundIntensity = parcel.readInt(),
            colorId = parcel.readLong(),
            colorIntensity = parcel.readInt(),
            hasLight = parcel.readInt() != 0,
            duration = DurationParceler.create(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<PendingStepState>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PendingStepState> = ParcelCreator()
    }
}
