/*
 * Quiz step that holds an IoTDeviceParcelable and writes only that device's parcel data. The
 * ParcelCreator reads the data back through IoTDeviceParcelable.CREATOR, in the same position, and
 * wraps the result again.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import com.lornerel.rest.domain.model.IoTDeviceParcelable

data class SelectWindDownBundleStep(override val params: IoTDeviceParcelable) :
    RestoreQuizStep<IoTDeviceParcelable>(), SelectWindDownStep {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No type marker is written, so a reader must pick this class's CREATOR to decode the
        // bytes.
        params.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SelectWindDownBundleStep> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<SelectWindDownBundleStep> {
        override fun createFromParcel(parcel: Parcel): SelectWindDownBundleStep {
            // The device's own static CREATOR is used here, not parcelize's parcelableCreator.
            return SelectWindDownBundleStep(IoTDeviceParcelable.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<SelectWindDownBundleStep?> {
            return arrayOfNulls(size)
        }
    }
}
