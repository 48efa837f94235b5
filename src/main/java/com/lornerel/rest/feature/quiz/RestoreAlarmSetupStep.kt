/*
 * Wraps an IoT device as the restore quiz's alarm setup step and parcels it by hand. The parcel
 * holds only the device's own data, which the device writes and reads back itself, so the step
 * adds no fields of its own.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable

import com.lornerel.rest.domain.model.IoTDeviceParcelable

data class RestoreAlarmSetupStep(
    override val params: IoTDeviceParcelable
) : RestoreQuizStep<IoTDeviceParcelable>(), AlarmSetupStep, Parcelable {

    class AlarmSetupStepCreator : Parcelable.Creator<RestoreAlarmSetupStep> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            RestoreAlarmSetupStep(
                params = IoTDeviceParcelable.CREATOR.createFromParcel(this)
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<RestoreAlarmSetupStep>(size)
    }

    companion object {
        @JvmField
        val CREATOR = AlarmSetupStepCreator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        params.writeToParcel(out, flags)
    }

    override fun describeContents(): Int = 0
}
