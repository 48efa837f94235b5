/*
 * Quiz step that wraps PickerParams, with exactly the same parcel layout as SleepSoundStep. Only
 * the params bytes are written, and the ParcelCreator reads them back with the parcelize creator
 * for PickerParams. Nothing in the bytes tells the two step types apart.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class SunriseAlarmColorStep(override val params: PickerParams) :
    RestoreQuizStep<PickerParams>(), PickerStep {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No type marker is written, so a reader must already know this class's CREATOR applies to
        // the bytes.
        params.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SunriseAlarmColorStep> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<SunriseAlarmColorStep> {
        override fun createFromParcel(parcel: Parcel): SunriseAlarmColorStep {
            return SunriseAlarmColorStep(parcelableCreator<PickerParams>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SunriseAlarmColorStep?> {
            return arrayOfNulls(size)
        }
    }
}
