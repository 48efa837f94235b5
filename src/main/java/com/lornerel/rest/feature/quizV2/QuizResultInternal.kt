/*
 * Pairs a quiz step with its non-Unit answer, which is parcelled as a raw value.
 */
package com.lornerel.rest.feature.quizV2

import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

@Parcelize
internal data class QuizResultInternal<out S : QuizStep<*>, out T : Any>(override val step: S, override val result: @RawValue T) : QuizResult<S, T>
