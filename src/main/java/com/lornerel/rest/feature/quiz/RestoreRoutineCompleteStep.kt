/*
 * Wraps a RoutineCompletedParams as a quiz step that can travel in a Parcel, for example inside
 * fragment arguments. Its parcel form is exactly the params' own form: writeToParcel delegates to
 * the params, and CREATOR reads the params back and wraps them.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable

class RestoreRoutineCompleteStep(
    override val params: RoutineCompletedParams
): RestoreQuizStep<RoutineCompletedParams>(), RoutineCompleteStep, Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No step-level fields are written, so createFromParcel must read only the params.
        params.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RestoreRoutineCompleteStep> = object: Parcelable.Creator<RestoreRoutineCompleteStep> {
            override fun createFromParcel(source: Parcel): RestoreRoutineCompleteStep {
                return RestoreRoutineCompleteStep(
                    RoutineCompletedParams.CREATOR.createFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<RestoreRoutineCompleteStep?> {
                return arrayOfNulls(size)
            }
        }
    }
}
