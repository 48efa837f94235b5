/*
 * Holds the reading-light flag and three optional ids as a Parcelable. It writes them by hand, and
 * CREATOR reads them back in the same order. Each nullable id is stored as an int marker, followed
 * by the long only when the id is present.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable

data class BedtimeRoutineOverviewParams(
    val readingLight: Boolean,
    val windDownSoundId: Long?,
    val windDownColorId: Long?,
    val sleepSoundId: Long?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (readingLight) 1 else 0)
        // A 0 marker means null and no long follows. A 1 marker is followed by the id, so an id of
        // 0 stays distinct from null.
        if (windDownSoundId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(windDownSoundId)
        }
        if (windDownColorId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(windDownColorId)
        }
        if (sleepSoundId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(sleepSoundId)
        }
    }

    companion object CREATOR : Parcelable.Creator<BedtimeRoutineOverviewParams> {
        override fun createFromParcel(parcel: Parcel): BedtimeRoutineOverviewParams {
            // Reads must follow writeToParcel field by field, since reading out of order would
            // shift every later value. Named arguments here are evaluated in the order they are
            // listed.
            return BedtimeRoutineOverviewParams(
                readingLight = parcel.readInt() != 0,
                windDownSoundId = if (parcel.readInt() == 0) null else parcel.readLong(),
                windDownColorId = if (parcel.readInt() == 0) null else parcel.readLong(),
                sleepSoundId = if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<BedtimeRoutineOverviewParams?> {
            return arrayOfNulls(size)
        }
    }
}
