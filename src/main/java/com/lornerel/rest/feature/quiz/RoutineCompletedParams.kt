/*
 * Holds the routine type and the texts for the routine-complete screen and flattens them into a
 * Parcel. writeToParcel writes the enum's name followed by three strings. CREATOR reads them back
 * in that same order, so the two methods must change together.
 */
package com.lornerel.rest.feature.quiz

import android.os.Parcel
import android.os.Parcelable
import quiz.RestoreRoutineType

data class RoutineCompletedParams(
    val routineCompleted: RestoreRoutineType,
    val title: String,
    val body: String,
    val cta: String,
): Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The enum is stored by name. valueOf on the reading side throws IllegalArgumentException
        // for a name with no matching constant.
        parcel.writeString(routineCompleted.name)
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(cta)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoutineCompletedParams> = object: Parcelable.Creator<RoutineCompletedParams> {
            override fun createFromParcel(source: Parcel): RoutineCompletedParams {
                return RoutineCompletedParams(
                    RestoreRoutineType.valueOf(source.readString()!!),
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                )
            }

            override fun newArray(size: Int): Array<RoutineCompletedParams?> {
                return arrayOfNulls(size)
            }
        }
    }
}
