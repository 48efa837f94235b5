/*
 * Holds the alarm settings under edit as one immutable value and moves them to and from an Android
 * Parcel. writeToParcel writes every field in declaration order, and AlarmStateCreator, reached
 * through CREATOR, reads them back in that same order. Booleans travel as ints, the colour info as
 * a nested Parcelable, the start time through RectParceler, and the day list as a count followed
 * by one int per entry.
 */
package com.lornerel.rest.feature.remote.viewModel

import android.os.Parcel
import android.os.Parcelable
import zentanix.RectParceler
import kotlinx.datetime.LocalTime

internal data class InternalEditedAlarmState(
    val id: Long,
    val soundEnabled: Boolean,
    val sunriseEnabled: Boolean,
    val sunriseColorSelectionInfo: ColorSelectionInfo,
    val sunriseIntensity: Int,
    val sunriseDurationSeconds: Int,
    val alarmSoundId: Long,
    val alarmSoundIntensity: Int,
    val startTime: LocalTime,
    val daysOfWeek: List<Boolean>,
    val alarmSoundDurationSeconds: Int,
    val isDurationBeingEdited: Boolean
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        // Booleans are stored as 1 or 0; the reader treats any non-zero int as true.
        dest.writeInt(if (soundEnabled) 1 else 0)
        dest.writeInt(if (sunriseEnabled) 1 else 0)
        dest.writeParcelable(sunriseColorSelectionInfo, flags)
        dest.writeInt(sunriseIntensity)
        dest.writeInt(sunriseDurationSeconds)
        dest.writeLong(alarmSoundId)
        dest.writeInt(alarmSoundIntensity)
        with(RectParceler) { startTime.write(dest, flags) }
        // The size goes first so the reader knows how many entries follow; a seven-entry list
        // writes 7 and then seven 0/1 ints.
        dest.writeInt(daysOfWeek.size)
        daysOfWeek.forEach { dest.writeInt(if (it) 1 else 0) }
        dest.writeInt(alarmSoundDurationSeconds)
        dest.writeInt(if (isDurationBeingEdited) 1 else 0)
    }

    override fun describeContents() = 0

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InternalEditedAlarmState> = AlarmStateCreator()
    }

    internal class AlarmStateCreator : Parcelable.Creator<InternalEditedAlarmState> {

        override fun createFromParcel(source: Parcel) =
            InternalEditedAlarmState(
                id = source.readLong(),
                soundEnabled = source.readInt() != 0,
                sunriseEnabled = source.readInt() != 0,
                sunriseColorSelectionInfo = source.readParcelable(InternalEditedAlarmState::class.java.classLoader)!!,
                sunriseIntensity = source.readInt(),
                sunriseDurationSeconds = source.readInt(),
                alarmSoundId = source.readLong(),
                alarmSoundIntensity = source.readInt(),
                startTime = RectParceler.create(source),
                daysOfWeek = mutableListOf<Boolean>().apply {
                    // Reads the count, then that many ints. A count of 0 gives an empty list.
                    repeat(source.readInt()) { add(source.readInt() != 0) }
                },
                alarmSoundDurationSeconds = source.readInt(),
                isDurationBeingEdited = source.readInt() != 0
            )

        override fun newArray(size: Int) = arrayOfNulls<InternalEditedAlarmState?>(size)
    }
}
