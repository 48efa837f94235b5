/*
 * Quiz step that wraps IntroParams and parcels only the bytes of those params. The ParcelCreator
 * rebuilds the params with the parcelize-generated creator for IntroParams, then wraps them again.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class RoutinesIntroStep(override val params: IntroParams) : RestoreQuizStep<IntroParams>(),
    IntroStep {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No marker or class name is written, so whoever reads the parcel must already know it
        // holds this step type.
        params.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoutinesIntroStep> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<RoutinesIntroStep> {
        override fun createFromParcel(parcel: Parcel): RoutinesIntroStep {
            return RoutinesIntroStep(parcelableCreator<IntroParams>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<RoutinesIntroStep?> {
            return arrayOfNulls(size)
        }
    }
}
