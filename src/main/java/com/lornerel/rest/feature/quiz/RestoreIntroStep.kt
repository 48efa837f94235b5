/*
 * A parcelable intro step that carries IntroParams so fragments can receive it.
 */
package com.lornerel.rest.feature.quiz

import kotlinx.parcelize.Parcelize

@Parcelize
data class RestoreIntroStep(override val params: IntroParams) : RestoreQuizStep<IntroParams>(), IntroStep
