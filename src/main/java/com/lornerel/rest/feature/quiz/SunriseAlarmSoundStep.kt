/*
 * Wraps a PickerParams in a quiz step that can travel through a Parcel. Parcelling delegates
 * entirely to the wrapped params: writing hands the parcel to params, and reading rebuilds params
 * through the parcelize-generated creator, then wraps them again. Equality, hashing and text form
 * all depend only on params, so two steps holding equal params count as the same step.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

class SunriseAlarmSoundStep(
    override val params: PickerParams
) : RestoreQuizStep<PickerParams>(),
    PickerStep,
    Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Identity is decided by params alone, which keeps equals consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SunriseAlarmSoundStep) return false

        if (params != other.params) return false

        return true
    }

    override fun hashCode(): Int = params.hashCode()

    override fun toString(): String = "SunriseAlarmSoundStep(params=$params)"

    /**
     * Nothing of the step itself is written, so the parcel layout is exactly PickerParams' layout,
     * which createFromParcel reads back unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = params.writeToParcel(parcel, flags)

    internal class SunriseAlarmSoundStepCreator : Parcelable.Creator<SunriseAlarmSoundStep> {

        // Must read in the same layout that writeToParcel produced, so reading is handed to
        // PickerParams' own creator.
        override fun createFromParcel(parcel: Parcel): SunriseAlarmSoundStep =
            SunriseAlarmSoundStep(
                params = parcelableCreator<PickerParams>().createFromParcel(parcel)
            )

        override fun newArray(size: Int): Array<SunriseAlarmSoundStep?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SunriseAlarmSoundStep> = SunriseAlarmSoundStepCreator()
    }
}
