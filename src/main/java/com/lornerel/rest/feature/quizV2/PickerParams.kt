/*
 * Bundles a device, whether to show skip, and a PickerType, and moves them through a Parcel. The
 * fields are written in the order device, flag, type name. createFromParcel reads them in the same
 * order, so any new field must be added at the same position on both sides.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable

import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.domain.usecase.content.PickerType

data class PickerParams(val ioTDevice: IoTDevice, val showSkip: Boolean, val pickerType: PickerType): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ioTDevice, flags)
        // Stored as 1 or 0, and read back with readInt() != 0.
        parcel.writeInt(if (showSkip) 1 else 0)
        // The enum travels by its name and is rebuilt with valueOf, so a name missing from
        // PickerType makes reading throw IllegalArgumentException.
        parcel.writeString(pickerType.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PickerParams> {
            override fun createFromParcel(parcel: Parcel): PickerParams {
                return PickerParams(
                    parcel.readParcelable(PickerParams::class.java.classLoader)!!,
                    parcel.readInt() != 0,
                    PickerType.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<PickerParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
