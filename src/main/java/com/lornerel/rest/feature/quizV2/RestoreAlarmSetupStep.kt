/*
 * Carries an IoT device as the parameters of the alarm setup step in the restore quiz, and makes
 * the step Parcelable so it can travel in fragment arguments. writeToParcel writes only the
 * device, and CREATOR reads that one Parcelable back to rebuild the step.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.lib.domain.model.iot.IoTDevice

data class RestoreAlarmSetupStep(override val params: IoTDevice) :
    RestoreV2QuizStep<IoTDevice>(), AlarmSetupStep {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RestoreAlarmSetupStep> {
            override fun createFromParcel(parcel: Parcel) =
                RestoreAlarmSetupStep(parcel.readParcelable<IoTDevice>(RestoreAlarmSetupStep::class.java.classLoader)!!)

            override fun newArray(size: Int) = arrayOfNulls<RestoreAlarmSetupStep?>(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(params, flags)
    }
}
