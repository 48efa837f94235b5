/*
 * A restore-quiz hardware onboarding step that carries an IoT device and an interactive flag, and
 * reports that flag as isOnBoardingComplete. Its parcel layout is the device's data followed by
 * one int for the flag.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable

import com.lornerel.rest.domain.model.IoTDeviceParcelable

data class RestoreHWOnBoardingStep(
    override val params: IoTDeviceParcelable,
    private val isInteractive: Boolean
) : RestoreQuizStep<IoTDeviceParcelable>(), HwOnBoardingStep, Parcelable {

    class HwOnBoardingStepCreator : Parcelable.Creator<RestoreHWOnBoardingStep> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            // Reads fields in the order they were written: the device first, then the flag. Any
            // non-zero int counts as true.
            RestoreHWOnBoardingStep(params = IoTDeviceParcelable.CREATOR.createFromParcel(this),
                isInteractive = readInt() != 0)
        }

        override fun newArray(size: Int) = arrayOfNulls<RestoreHWOnBoardingStep>(size)
    }

    companion object {
        @JvmField
        val CREATOR = HwOnBoardingStepCreator()
    }

    override val isOnBoardingComplete: Boolean
        get() = isInteractive

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        params.writeToParcel(out, flags)
        // Writes the flag as 1 or 0 after the device, matching the read order in the creator.
        out.writeInt(if (isInteractive) 1 else 0)
    }
}
