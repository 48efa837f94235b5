package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcel
import android.os.Parcelable
import app.common.PlaybackDuration

data class DurationComponentState(
    val isUntilITapChecked: Boolean,
    val isDurationBeingEdited: Boolean,
    val stepDurationSeconds: Int,
) : Parcelable {
    val duration: PlaybackDuration
        get() =
            if (isUntilITapChecked) {
                PlaybackDuration.IndefiniteDuration
            } else {
                PlaybackDuration.FiniteDuration(stepDurationSeconds)
            }

    override fun describeContents() = 0

    /**
     * Booleans are written as 1 or 0 and read back as any non-zero value meaning true. The write
     * order must match the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(if (isUntilITapChecked) 1 else 0)
        writeInt(if (isDurationBeingEdited) 1 else 0)
        writeInt(stepDurationSeconds)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DurationComponentState> {
            override fun createFromParcel(parcel: Parcel): DurationComponentState = with(parcel) {
                DurationComponentState(
                    isUntilITapChecked = readInt() != 0,
                    isDurationBeingEdited = readInt() != 0,
                    stepDurationSeconds = readInt(),
                )
            }

            override fun newArray(size: Int): Array<DurationComponentState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
