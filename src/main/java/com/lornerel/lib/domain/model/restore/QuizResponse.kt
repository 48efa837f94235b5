/*
 * Pairs a required basic routine with a required premium routine for Moshi and Parcelable
 * transport. The parcel holds the basic routine's data immediately followed by the premium
 * routine's, with no presence flags, so createFromParcel reads them in that same order.
 */
package com.lornerel.lib.domain.model.restore

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuizResponse(
    val basic: RestoreRoutine,
    val premium: RestoreRoutine
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<QuizResponse> {
        override fun createFromParcel(parcel: Parcel): QuizResponse {
            return QuizResponse(
                RestoreRoutine.CREATOR.createFromParcel(parcel),
                RestoreRoutine.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<QuizResponse?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        basic.writeToParcel(parcel, flags)
        premium.writeToParcel(parcel, flags)
    }
}
