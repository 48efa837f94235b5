package com.lornerel.rest.feature.quiz

import androidx.fragment.app.Fragment
import co.vallenor.android.utils.extensions.setFragmentResultOnActivity

/**
 * Function for fragments to call when a quiz step is complete.
 *
 * @param S Generic type of [QuizStep]
 * @param T Generic result of [QuizStep]
 * @param step The instance of the generic step that is being completed
 * @param result If you need to return a result from a step this param should reflect that result. Otherwise, KT assumes
 * [Unit]
 * @param passResultToActivity Should the step send it's result to an activity
 */
fun <S : QuizStep<*>, T : Any> Fragment.setStepResult(
    step: S,
    result: T,
    passResultToActivity: Boolean = true
) = if (passResultToActivity) {
    // Both branches post under this same key, so listeners must register with that exact string.
    setFragmentResultOnActivity(
        "QUIZ_STEP_REQUEST_KEY",
        QuizResult.toBundle(step, result)
    )
} else with(parentFragmentManager) {
    // Drops any result still stored under the key on the parent manager before posting the new
    // one.
    clearFragmentResult("QUIZ_STEP_REQUEST_KEY")
    setFragmentResult(
        "QUIZ_STEP_REQUEST_KEY",
        QuizResult.toBundle(step, result)
    )
}
