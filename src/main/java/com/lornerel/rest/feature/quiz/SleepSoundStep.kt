/*
 * Quiz step that wraps PickerParams and parcels only the bytes of those params.
 * SunriseAlarmColorStep uses exactly the same layout, so the two produce identical parcels. Only
 * the CREATOR chosen when reading decides which type comes back.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class SleepSoundStep(override val params: PickerParams) :
    RestoreQuizStep<PickerParams>(), PickerStep {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        params.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SleepSoundStep> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<SleepSoundStep> {
        override fun createFromParcel(parcel: Parcel): SleepSoundStep {
            // The parcelize creator for PickerParams reads the bytes that writeToParcel wrote
            // directly.
            return SleepSoundStep(parcelableCreator<PickerParams>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SleepSoundStep?> {
            return arrayOfNulls(size)
        }
    }
}
