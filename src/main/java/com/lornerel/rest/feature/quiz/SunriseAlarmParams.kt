/*
 * Holds a sunrise alarm's colour id, sound id and time as an hour and a minute. These are written
 * to a parcel as two longs and then two ints, and the ParcelCreator must read them back in the
 * same order.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable

data class SunriseAlarmParams constructor(
    val sunriseAlarmColorId: Long,
    val sunriseAlarmSoundId: Long,
    val sunriseAlarmTimeHour: Int,
    val sunriseAlarmTimeMin: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(sunriseAlarmColorId)
        parcel.writeLong(sunriseAlarmSoundId)
        // Hour and minute are stored as given, with no range check, so 6:30 is written as the ints
        // 6 and 30.
        parcel.writeInt(sunriseAlarmTimeHour)
        parcel.writeInt(sunriseAlarmTimeMin)
    }

    override fun describeContents(): Int {
        return 0
    }

    class ParcelCreator : Parcelable.Creator<SunriseAlarmParams> {
        override fun createFromParcel(parcel: Parcel): SunriseAlarmParams {
            // Swapping any two reads would silently mix up fields of the same type, such as the
            // colour and sound ids.
            return SunriseAlarmParams(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SunriseAlarmParams?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SunriseAlarmParams> = ParcelCreator()
    }
}
