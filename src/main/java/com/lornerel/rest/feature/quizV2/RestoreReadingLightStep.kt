/*
 * Parcelable restore-flow quiz step that carries reading-light params and is typed as a
 * reading-light step.
 */
package com.lornerel.rest.feature.quizV2

import kotlinx.parcelize.Parcelize

@Parcelize
data class RestoreReadingLightStep(
    override val params: ReadingLightParams
) : ReadingLightStep,
    RestoreV2QuizStep<ReadingLightParams>()
