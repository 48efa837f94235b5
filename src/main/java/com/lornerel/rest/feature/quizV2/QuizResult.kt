package com.lornerel.rest.feature.quizV2

import android.os.Bundle
import android.os.Parcelable

import androidx.core.os.bundleOf

import com.lornerel.rest.feature.quizV2.QuizStep.Companion.QUIZ_STEP_RESULT_KEY

/**
 * Interface type to wrap the result for a particular quiz step view
 * [step] is the quizStep which generated the result.
 * [result] is the user's response for the given step.
 */
interface QuizResult<out S : QuizStep<*>, out T> : Parcelable {
    val step: S
    val result: T

    companion object {
        /**
         * Convenience helper for creating a bundle of a [QuizResult] for a given [step]
         * which bundles a Unit type as a [QuizResultUnit]
         */
        fun <S : QuizStep<*>, T : Any> getBundleResult(step: S, result: T): Bundle {
            // Goes through quizResult, so a Unit result is stored as QuizResultUnit and anything
            // else as QuizResultInternal, under QUIZ_STEP_RESULT_KEY.
            return bundleOf(QUIZ_STEP_RESULT_KEY to quizResult(step, result))
        }
    }
}
