/*
 * Holds the device, three display strings and a fade-in duration for an intro step, and moves them
 * through a Parcel one field at a time. The write order is device, title, subtitle, disclaimer,
 * duration, and createFromParcel reads in exactly that order. Reordering one side alone would put
 * the subtitle into the title, or read a string where the int is expected.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable

import com.lornerel.lib.domain.model.iot.IoTDevice

data class IntroParams(
    val ioTDevice: IoTDevice,
    val title: String,
    val subtitle: String,
    val disclaimer: String,
    val fadeInDurationMillis: Int = 1000
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(ioTDevice, flags)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(disclaimer)
        // The duration is always written, even at its 1000 default, so a custom value such as 250
        // survives the round trip.
        parcel.writeInt(fadeInDurationMillis)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<IntroParams> {
            override fun createFromParcel(parcel: Parcel): IntroParams {
                // The string !! checks hold because writeToParcel only writes the three non-null
                // String properties.
                return IntroParams(
                    parcel.readParcelable(IntroParams::class.java.classLoader)!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<IntroParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
