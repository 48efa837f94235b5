/*
 * Packs the device, sleep sound id, reading-step flag and wind-down ids into a Parcel, and CREATOR
 * reads them back in write order. The device is written through writeParcelable, so at runtime it
 * must also be a Parcelable.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.lib.domain.model.iot.IoTDevice

data class BedtimeRoutineSaveParams(
    val ioTDevice: IoTDevice,
    val soundIdSleep: Long?,
    val readingStepEnabled: Boolean,
    val windDownSoundId: Long?,
    val windDownColorId: Long?,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The cast throws ClassCastException if the IoTDevice implementation is not Parcelable.
        // The read side casts back to IoTDevice.
        out.writeParcelable(ioTDevice as Parcelable, flags)
        // Each nullable id is written as a 0 or 1 marker, then the long only when present. The
        // reader uses the marker to decide whether a long follows.
        if (soundIdSleep == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(soundIdSleep)
        }
        out.writeInt(if (readingStepEnabled) 1 else 0)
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
    }

    companion object CREATOR : Parcelable.Creator<BedtimeRoutineSaveParams> {
        override fun createFromParcel(parcel: Parcel) = BedtimeRoutineSaveParams(
            ioTDevice = parcel.readParcelable<Parcelable>(BedtimeRoutineSaveParams::class.java.classLoader) as IoTDevice,
            soundIdSleep = if (parcel.readInt() == 0) null else parcel.readLong(),
            readingStepEnabled = parcel.readInt() != 0,
            windDownSoundId = if (parcel.readInt() == 0) null else parcel.readLong(),
            windDownColorId = if (parcel.readInt() == 0) null else parcel.readLong(),
        )

        override fun newArray(size: Int): Array<BedtimeRoutineSaveParams?> {
            return arrayOfNulls(size)
        }
    }
}
