package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.model.data.Step
import com.lornerel.lib.domain.model.sleepQuiz.ReprovisionData
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.RHBSuperIotDeviceManager
import com.lornerel.rest.connectivity.iot.device.SuperIotDeviceFeature
import com.lornerel.rest.connectivity.iot.device.isSupportedBy
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.domain.device.superIot.isToddlerLockSupported
import com.lornerel.rest.util.OperationResult
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Because && short-circuits, the cast below runs only after TODDLER_LOCK.isSupportedBy passes.
 * Otherwise a manager that is not an RHBSuperIotDeviceManager would throw ClassCastException.
 */
fun isToddlerLockProvisioningNeeded(deviceManager: IoTNightlightDeviceManager<*>): Boolean =
        SuperIotDeviceFeature.TODDLER_LOCK.isSupportedBy(deviceManager)
                && with(deviceManager as RHBSuperIotDeviceManager) {
            // Provisioning is needed only while the desired shadow has no toddlerLock value yet.
            device.state.isToddlerLockSupported() && getCurrentDesiredShadow().toddlerLock == null
        }

/**
 * Runs [block] as one logged provisioning flow: the starting entry first, then the success entry, or
 * the error entry with the failing step and message. Logging never changes the returned result.
 */
internal suspend fun IoTDeviceManager<*, *>.runProvisioningFlowLoggerIgnoreError(
    category: Log.Category,
    name: LogFlowName,
    level: Log.Level,
    block: suspend () -> OperationResult<*>
): OperationResult<*> {
    runCatching { appendStartingFlowLog(category, name, level) }
    val result = block()
    runCatching {
        when (result) {
            is OperationResult.Success -> appendSuccessFlowLog(category, name, level)
            is OperationResult.Error -> appendErrorLog(category, name, result.step, result.errorMessage)
        }
    }
    return result
}

/**
 * The reprovision data with every step's color and sound brought up to date with their content
 * (premium favorites, free favorites, then programs; a step's color and sound load concurrently).
 */
internal suspend fun ReprovisionData.withContentDetails(contentRepository: ContentRepository): ReprovisionData {
    suspend fun List<Step>.withContent(): List<Step> = map { step ->
        coroutineScope {
            val color = async { reprovisionColor(step, contentRepository) }
            val sound = async { reprovisionSound(step, contentRepository) }
            step.copy(color = color.await(), sound = sound.await())
        }
    }
    return copy(
        premiumFavorites = premiumFavorites.map { it.copy(steps = it.steps.withContent()) },
        freeFavorites = freeFavorites.map { it.copy(steps = it.steps.withContent()) },
        programs = programs.map { it.copy(steps = it.steps.withContent()) }
    )
}
