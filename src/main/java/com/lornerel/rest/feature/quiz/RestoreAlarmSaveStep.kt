/*
 * A quiz step that wraps AlarmSaveParams. It parcels itself by delegating entirely to those
 * params. CREATOR reverses this using the params type's own creator.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class RestoreAlarmSaveStep(
    override val params: AlarmSaveParams
) : RestoreQuizStep<AlarmSaveParams>(), AlarmSaveStep {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // No step-level fields are written, so the parcel layout matches AlarmSaveParams alone.
        params.writeToParcel(out, flags)
    }

    companion object {

        @JvmField
        val CREATOR = RestoreAlarmSaveStepCreator()
    }

    class RestoreAlarmSaveStepCreator : Parcelable.Creator<RestoreAlarmSaveStep> {

        override fun createFromParcel(parcel: Parcel): RestoreAlarmSaveStep {
            // The step is rebuilt from whatever AlarmSaveParams' creator reads at the current
            // parcel position.
            return RestoreAlarmSaveStep(
                params = parcelableCreator<AlarmSaveParams>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RestoreAlarmSaveStep?> {
            return arrayOfNulls(size)
        }
    }
}
