/*
 * Resolves a step's colour and sound concurrently with the Alt resolvers and returns a step copy
 * holding both.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.Step
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class ResolveStepAlt(
	private val step: Step,
	private val repository: ScheduledRoutinesRepository
) {

	suspend fun resolve(scope: CoroutineScope): Step {
		val deferredColor = scope.async { ResolveColorAlt(step, repository).resolve() }
		val deferredSound = scope.async { ResolveSoundAlt(step, repository).resolve() }
		// Awaiting colour first does not serialize the work, since async started both jobs before
		// either await.
		return step.copy(
			color = deferredColor.await(),
			sound = deferredSound.await()
		)
	}
}
