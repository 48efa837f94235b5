/*
 * Parcelable restore-flow quiz step that holds intro params and is typed as an intro step.
 */
package com.lornerel.rest.feature.quizV2

import kotlinx.parcelize.Parcelize

@Parcelize
data class RestoreIntroStep(
    override val params: IntroParams
) :
    IntroStep,
    RestoreV2QuizStep<IntroParams>()
