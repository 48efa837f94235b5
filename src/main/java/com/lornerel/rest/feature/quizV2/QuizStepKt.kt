package com.lornerel.rest.feature.quizV2

import androidx.fragment.app.Fragment

import co.vallenor.android.utils.extensions.setFragmentResultOnActivity

import com.lornerel.rest.feature.quizV2.QuizStep.Companion.QUIZ_STEP_REQUEST_KEY

/**
 * Convenience for setting the [result] data the fragment from which a [step] was created.
 * @param result Represents that outcome or result of a quiz step.
 * @param passResultToActivity Optional parameter which is by default, set to true
 * when you want to set the result on the activity, or if set to false, will
 * set the result on parent fragments.
 */
fun <S, T : Any> Fragment.setQuizResult(step: S, result: T, passResultToActivity: Boolean = true) where S : QuizStep<*> {
    // Both branches send the same request key and bundle layout, so a listener reads the result
    // the same way either way.
    if (passResultToActivity) {
        setFragmentResultOnActivity(QUIZ_STEP_REQUEST_KEY, QuizResult.getBundleResult(step, result))
    } else {
        parentFragmentManager.apply {
            // Removes any result still stored under this key before the new one is set.
            clearFragmentResult(QUIZ_STEP_REQUEST_KEY)
            setFragmentResult(QUIZ_STEP_REQUEST_KEY, QuizResult.getBundleResult(step, result))
        }
    }
}
