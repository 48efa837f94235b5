/*
 * A quiz step holding AlarmOnboardingParams and nothing else. Its parcel holds exactly the params'
 * own parcel. CREATOR rebuilds the step by passing that parcel to the params type's creator.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

internal data class RestoreAlarmOnboardingStep(
    override val params: AlarmOnboardingParams
) : RestoreQuizStep<AlarmOnboardingParams>(), AlarmOnboardingStep {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only params are written, so reading must start directly with the params' data, as
        // createFromParcel does.
        params.writeToParcel(out, flags)
    }

    companion object {

        @JvmField
        val CREATOR = RestoreAlarmOnboardingStepCreator()
    }

    class RestoreAlarmOnboardingStepCreator : Parcelable.Creator<RestoreAlarmOnboardingStep> {

        /**
         * parcelableCreator finds the CREATOR of AlarmOnboardingParams and reads the params from
         * the current parcel position.
         */
        override fun createFromParcel(parcel: Parcel): RestoreAlarmOnboardingStep {
            return RestoreAlarmOnboardingStep(
                params = parcelableCreator<AlarmOnboardingParams>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RestoreAlarmOnboardingStep?> {
            return arrayOfNulls(size)
        }
    }
}
