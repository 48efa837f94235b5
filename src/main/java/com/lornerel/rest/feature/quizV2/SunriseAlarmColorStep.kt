/*
 * A parcelable RestoreV2QuizStep that wraps PickerParams and also implements PickerStep.
 */
package com.lornerel.rest.feature.quizV2

import kotlinx.parcelize.Parcelize

@Parcelize
data class SunriseAlarmColorStep(override val params: PickerParams) :
  RestoreV2QuizStep<PickerParams>(),
  PickerStep
