/*
 * Converts a step by running the color and sound lookups concurrently, then copying both results
 * into the step.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.Step
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

private suspend fun ScheduledRoutinesRepository.stepToDomain(step: Step): Step = coroutineScope {
    val color = async { stepColorToDomain(step) }
    val sound = async { stepSoundToDomain(step) }
    step.copy(color = color.await(), sound = sound.await())
}
