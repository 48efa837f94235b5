/*
 * A chooser quiz step with no parameters that writes a single placeholder int. createFromParcel
 * consumes that int and returns a new instance.
 */
package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable

data class ChooseZalteLio(override val params: Unit = Unit) : RestoreV2QuizStep<Unit>(), ChooserStep {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object CREATOR : Parcelable.Creator<ChooseZalteLio> {
        override fun createFromParcel(parcel: Parcel): ChooseZalteLio {
            // The value is discarded; it is read only to keep the parcel position in step with
            // writeToParcel.
            parcel.readInt()
            return ChooseZalteLio()
        }

        override fun newArray(size: Int): Array<ChooseZalteLio?> {
            return arrayOfNulls(size)
        }
    }
}
