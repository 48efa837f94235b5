/*
 * Rebuilds a step whose color and sound are reprovisioned concurrently in the receiver scope.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.model.data.Step
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.stepReprovision(step: Step, useCase: DeviceProvisioningUseCase): Step {
    // Both async calls start before either await, so the two fetches overlap. A failure in either
    // one is rethrown by its await.
    val newColor = async { useCase.reprovisionColor(step) }
    val newSound = async { useCase.reprovisionSound(step) }

    return step.copy(
        color = newColor.await(),
        sound = newSound.await()
    )
}
