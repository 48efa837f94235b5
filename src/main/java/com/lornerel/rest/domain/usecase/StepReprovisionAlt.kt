/*
 * Rebuilds a step using the Alt color path, which compares content items with == rather than only
 * their ids.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.model.data.Step
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.stepReprovisionAlt(step: Step, useCase: DeviceProvisioningUseCase): Step {
    val newColor = async { useCase.reprovisionColorAlt(step) }
    // The sound is reprovisioned at the same time as the color, and both are awaited before the
    // copy.
    val newSound = async { useCase.reprovisionSoundAlt(step) }

    return step.copy(
        color = newColor.await(),
        sound = newSound.await()
    )
}
