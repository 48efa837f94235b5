package com.lornerel.rest.feature.quizV2

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class RestoreAlarmOnboardingStep(override val params: AlarmOnboardingParams)
  : RestoreV2QuizStep<AlarmOnboardingParams>(), AlarmOnboardingStep, Parcelable {
  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<RestoreAlarmOnboardingStep> {
      // Reads the params straight from the parcel, because writeToParcel writes only the params
      // with nothing around them.
      override fun createFromParcel(parcel: Parcel) =
          RestoreAlarmOnboardingStep(parcelableCreator<AlarmOnboardingParams>().createFromParcel(parcel))

      override fun newArray(size: Int) = arrayOfNulls<RestoreAlarmOnboardingStep>(size)
    }
  }

  override fun describeContents() = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) = params.writeToParcel(parcel, flags)
}
