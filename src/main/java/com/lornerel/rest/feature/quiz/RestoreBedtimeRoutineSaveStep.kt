/*
 * Holds the bedtime routine save params as a restore-quiz step.
 * RestoreBedtimeRoutineSavingFragment can take it as its BedtimeRoutineSaveStep argument.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class RestoreBedtimeRoutineSaveStep(
    override val params: BedtimeRoutineSaveParams
) : RestoreQuizStep<BedtimeRoutineSaveParams>(), BedtimeRoutineSaveStep, Parcelable {

    class BedtimeRoutineSaveStepCreator : Parcelable.Creator<RestoreBedtimeRoutineSaveStep> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            RestoreBedtimeRoutineSaveStep(
                params = parcelableCreator<BedtimeRoutineSaveParams>().createFromParcel(parcel))
        }

        override fun newArray(size: Int) = arrayOfNulls<RestoreBedtimeRoutineSaveStep>(size)
    }

    companion object {
        @JvmField
        val CREATOR = BedtimeRoutineSaveStepCreator()
    }

    /**
     * Writing delegates entirely to params, so the creator above must read the params first and
     * read nothing after them.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        params.writeToParcel(out, flags)
    }

    override fun describeContents(): Int = 0
}
