package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.Step
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class ResolveStep(
    private val step: Step,
    private val repository: ScheduledRoutinesRepository
) {

    /**
     * Resolves the step's colour and sound concurrently in the given scope
     * and returns a copy of the step holding both results.
     */
    suspend fun resolve(scope: CoroutineScope): Step {
        // Both jobs start before either await, so the colour and sound fetches overlap. Awaiting
        // each right after its async would run them one after the other.
        val deferredColor = scope.async { ResolveColor(step, repository).resolve() }
        val deferredSound = scope.async { ResolveSound(step, repository).resolve() }
        return step.copy(
            color = deferredColor.await(),
            sound = deferredSound.await()
        )
    }
}
