/*
 * Holds a step with a Unit answer, so only the step is parcelled.
 */
package com.lornerel.rest.feature.quizV2

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class QuizResultUnit<out S : QuizStep<*>>(override val step: S) : QuizResult<S, Unit> {
    /**
     * Not written to the parcel; it is always Unit.
     */
    @IgnoredOnParcel
    override val result get() = Unit
}
