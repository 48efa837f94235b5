/*
 * A restore-quiz channel discovery step with no real params. Its parcel form is a single
 * placeholder int.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable

data class RestoreDiscoverChannelsStep(
    override val params: Unit = Unit
) : RestoreQuizStep<Unit>(), DiscoverChannelsStep, Parcelable {

    class DiscoverChannelsStepCreator : Parcelable.Creator<RestoreDiscoverChannelsStep> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            // Consumes the int that writeToParcel wrote. The empty run block discards it and
            // yields Unit, the only value params can hold.
            RestoreDiscoverChannelsStep(readInt().run { })
        }
        override fun newArray(size: Int) = arrayOfNulls<RestoreDiscoverChannelsStep>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1) // in order to make parcel write and read operation valid
    }

    companion object {
        @JvmField
        val CREATOR = DiscoverChannelsStepCreator()
    }
}
