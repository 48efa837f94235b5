/*
 * Holds a sound id and step index so the support's sound update can later run as a suspend
 * function given a coroutine scope.
 */
package com.lornerel.rest.feature.edit.support

import co.vallenor.rest.domain.model.ContentId
import kotlinx.coroutines.CoroutineScope

/**
 * Named suspend function that forwards to [EditKidSingleStepRoutineSupport.updateSoundInternalAsync].
 */
internal class UpdateSoundAction(
    private val support: EditKidSingleStepRoutineSupport,
    private val soundId: ContentId,
    private val stepIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // suspendTransform is always passed as true.
        support.updateSoundInternalAsync(soundId, stepIndex, suspendTransform = true)
    }
}
