/*
 * Pairs a quiz step with its typed result as a Parcelable.
 */
package com.lornerel.rest.feature.quiz

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf

interface QuizResult<S : QuizStep<*>, T> : Parcelable {
  val step: S
  val result: T

  companion object {

    /**
     * The result must be non-null, and the pair is stored under the fixed key
     * QUIZ_STEP_RESULT_KEY, so anything reading it must use that exact string.
     */
    fun <S : QuizStep<*>, T : Any> toBundle(step: S, result: T): Bundle =
      bundleOf("QUIZ_STEP_RESULT_KEY" to of(step, result))
  }
}
