/*
 * Resolves a step's color and sound concurrently in the caller's scope and returns a copy of the
 * step holding both results.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.Step

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun ScheduledRoutinesRepository.saveStep(
    scope: CoroutineScope,
    step: Step,
): Step {

    // Asynchronously get color and sound values
    val color = scope.async { resolveColor(step) }
    val sound = scope.async { resolveSound(step) }

    // Both lookups start before either await; a failure in either resolver is rethrown here, and
    // the input step is left unmodified.
    return step.copy(color = color.await(), sound = sound.await())
}
