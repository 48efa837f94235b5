/*
 * Describes a quiz step that carries an IoTDevice and an interactive flag, and that can be written
 * to a Parcel and rebuilt from one. writeToParcel writes the device first and then the flag, and
 * CREATOR reads them back in that same order, so the two must always change together.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable

import com.lornerel.lib.domain.model.iot.IoTDevice

data class HWOnboardingStep(
    override val params: IoTDevice,
    val isInteractive: Boolean
) : RestoreV2QuizStep<IoTDevice>(), Parcelable {

    /**
     * Read from params on every access rather than stored, so it always matches the current
     * device.
     */
    val macAddress: String
        get() = params.macAddress

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(params, flags)
        // Parcel has no boolean call here, so the flag goes out as 1 or 0, and readInt() != 0
        // turns it back.
        parcel.writeInt(if (isInteractive) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HWOnboardingStep> {
            override fun createFromParcel(parcel: Parcel): HWOnboardingStep {
                // The !! makes a null device throw NullPointerException while reading, instead of
                // creating a step without a device.
                return HWOnboardingStep(
                    parcel.readParcelable(HWOnboardingStep::class.java.classLoader)!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<HWOnboardingStep?> = arrayOfNulls(size)
        }
    }
}
