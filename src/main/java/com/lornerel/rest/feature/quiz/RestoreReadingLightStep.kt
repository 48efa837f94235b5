/*
 * Parcelable restore quiz step that carries reading light parameters as its request.
 */
package com.lornerel.rest.feature.quiz

import kotlinx.parcelize.Parcelize

@Parcelize
internal data class RestoreReadingLightStep(
    override val params: ReadingLightParams
) : RestoreQuizStep<ReadingLightParams>(), ReadingLightStep
