/*
 * Lets a QuizResponse holding basic and premium routines pass through an Android Parcel by
 * delegating each routine to its own parcel code and reading them back in the same order.
 */
package co.vallenor.rest.data.api.model.quiz

import android.os.Parcel
import android.os.Parcelable
import co.vallenor.rest.data.api.model.RestoreRoutineApi
import com.squareup.moshi.JsonClass

/**
 * Encapsulating class that contains basic and premium routines
 *
 * @property basic The basic routine
 * @property premium The premium routine
 */
@JsonClass(generateAdapter = true)
data class QuizResponse(
    val basic: RestoreRoutineApi,
    val premium: RestoreRoutineApi
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // basic is written before premium, and createFromParcel reads in that order; changing either
    // side alone would swap the routines.
    basic.writeToParcel(parcel, flags)
    premium.writeToParcel(parcel, flags)
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<QuizResponse> {
      // Kotlin evaluates arguments left to right, so the first routine read becomes basic.
      override fun createFromParcel(parcel: Parcel): QuizResponse {
        return QuizResponse(
            RestoreRoutineApi.CREATOR.createFromParcel(parcel),
            RestoreRoutineApi.CREATOR.createFromParcel(parcel)
        )
      }

      override fun newArray(size: Int): Array<QuizResponse?> {
        return arrayOfNulls(size)
      }
    }
  }
}
