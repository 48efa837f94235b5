/*
 * Holds the bedtime routine overview params as a restore-quiz step and parcels it by hand. The
 * parcel contains nothing but the params.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class RestoreBedtimeRoutineOverviewStep(
    override val params: BedtimeRoutineOverviewParams
) : RestoreQuizStep<BedtimeRoutineOverviewParams>(), BedtimeRoutineOverviewStep, Parcelable {

    class BedtimeRoutineOverviewStepCreator : Parcelable.Creator<RestoreBedtimeRoutineOverviewStep> {
        /**
         * The creator is found by parcelableCreator from the params type. It must read exactly the
         * layout that params.writeToParcel produces, because no step fields come before or after
         * it.
         */
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            RestoreBedtimeRoutineOverviewStep(
                params = parcelableCreator<BedtimeRoutineOverviewParams>().createFromParcel(parcel))
        }

        override fun newArray(size: Int) = arrayOfNulls<RestoreBedtimeRoutineOverviewStep>(size)
    }

    companion object {
        @JvmField
        val CREATOR = BedtimeRoutineOverviewStepCreator()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        params.writeToParcel(out, flags)
    }

    override fun describeContents(): Int = 0
}
