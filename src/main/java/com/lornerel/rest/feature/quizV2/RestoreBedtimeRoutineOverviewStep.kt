/*
 * Wraps bedtime routine overview parameters as a restore quiz step. The step is parcelled by
 * handing the parcel straight to the parameters' own writeToParcel and CREATOR, so the step adds
 * no data of its own.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable

data class RestoreBedtimeRoutineOverviewStep(override val params: BedtimeRoutineOverviewParams) :
    RestoreV2QuizStep<BedtimeRoutineOverviewParams>(), BedtimeRoutineOverviewStep {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RestoreBedtimeRoutineOverviewStep> {
            override fun createFromParcel(parcel: Parcel) =
                RestoreBedtimeRoutineOverviewStep(BedtimeRoutineOverviewParams.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int) = arrayOfNulls<RestoreBedtimeRoutineOverviewStep?>(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        params.writeToParcel(parcel, flags)
    }
}
