/*
 * Provisions a nightlight device. It gets confirmation data from the server, then may confirm a
 * scheduled-routines data version and write device-specific settings such as toddler lock.
 * provision and reprovision each fetch ConfirmationData from NightlightRepository under a
 * 15-second limit and hand it to provisionWith. provisionWith decides whether any work is needed,
 * runs the server step and then the device step inside the device manager's provisioning log flow,
 * and summarizes their results. A successful outcome refreshes scheduled routines. Cancellations
 * other than timeouts are rethrown, and other failures are returned as OperationResult errors.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.api.model.ConfirmationData
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.lib.domain.model.sleepQuiz.ReprovisionData
import com.lornerel.lib.domain.protocol.shadow.Log
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.rest.connectivity.iot.IoTDeviceManager
import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.RHBSuperIotDeviceManager
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.protocol.shadow.shared.ToddlerLock
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.domain.repository.ScheduledRoutinesRepository
import com.lornerel.rest.util.OperationResult
import com.lornerel.rest.util.getOrThrow
import com.lornerel.rest.util.mapSuspend
import com.lornerel.rest.util.summarize

import java.io.IOException
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.rx2.await

import timber.log.Timber

/**
 * Runs the device provisioning procedure for the specified device that includes communication with the server and the device to ensure
 * the device contains all required configuration data.
 */
class DeviceProvisioningUseCase(
    internal val deviceManager: IoTNightlightDeviceManager<*>,
    internal val contentRepository: ContentRepository,
    private val deviceScopeCoroutineScope: CoroutineScope,
    internal val nightlightRepository: NightlightRepository,
    private val scheduledRoutinesRepository: ScheduledRoutinesRepository
) {
    /**
     * Starts the content-cache fetch first without waiting for it, so the fetch is neither bounded
     * by nor able to fail the provisioning timeout.
     */
    suspend fun provision(isRegistering: Boolean): OperationResult<*> {
        fetchContentCacheAsync()
        // The 15 000 ms limit covers both the server request and every device step run by
        // provisionWith.
        return withTimeout(PROVISIONING_TIMEOUT_MS) {
            val result = nightlightRepository.provisionDevice(
                product = deviceManager.device.product,
                macAddress = deviceManager.device.macAddress,
                isRegistering = isRegistering
            )
            provisionWith(result)
        }
    }

    /**
     * Unlike provision, this sends the chosen color and sound content ids and does not start a
     * content-cache fetch.
     */
    suspend fun reprovision(colorContentId: Long, soundContentId: Long, reprovisionPremium: Boolean): OperationResult<*> {
        return withTimeout(PROVISIONING_TIMEOUT_MS) {
            val result = nightlightRepository.reprovisionDevice(
                macAddress = deviceManager.device.macAddress,
                colorContentId = colorContentId,
                soundContentId = soundContentId,
                reprovisionPremium = reprovisionPremium
            )
            provisionWith(result)
        }
    }

    /**
     * Not wrapped in a timeout. It only reads the reprovision data and attaches content details
     * from contentRepository, without touching the device.
     */
    suspend fun getReprovisionDataWithContentDetails(
        colorContentId: Long,
        soundContentId: Long
    ): OperationResult<ReprovisionData> {
        val result = nightlightRepository.getReprovisionData(
            macAddress = deviceManager.device.macAddress,
            colorContentId = colorContentId,
            soundContentId = soundContentId
        )

        return result.mapSuspend { reprovisionData -> reprovisionData.withContentDetails(contentRepository) }
    }

    /**
     * Only the first and third components of ConfirmationData are used. An Error from the server
     * returns at once, skipping the device steps and the routines refresh.
     */
    internal suspend fun <T> provisionWith(resultConfirmationData: OperationResult<ConfirmationData<T>>): OperationResult<*> {
        val (isServerBasedProvisioningNeeded, _, dataVersionToConfirm) = when (resultConfirmationData) {
            is OperationResult.Success -> resultConfirmationData.data
            is OperationResult.Error ->
                return OperationResult.error<Unit>(
                    errorMessage = "provisioning request to server returned error",
                    error = resultConfirmationData.error
                )
        }

        // Example: if the server flag is false and isToddlerLockProvisioningNeeded is false, the
        // result is success without any device work, and a non-null dataVersionToConfirm is then
        // not confirmed.
        val finalResult: OperationResult<*> = if (!isServerBasedProvisioningNeeded && !isDeviceSpecificProvisionNeeded()) {
            OperationResult.success(Unit)
        } else
            deviceManager.runProvisioningFlowLoggerIgnoreError(
                category = Log.Category.Provisioning,
                name = LogFlowName.Provisioning,
                level = Log.Level.INFO
            ) {
                // The server step runs first, and the device step still runs even if the server
                // step failed, so both outcomes feed the summary.
                val serverResult = runServerBasedProvisioningForResult(dataVersionToConfirm)
                // This is null when no toddler lock write is needed. The server result is null
                // when there is no data version.
                val deviceSpecificResult = runDeviceSpecificProvisioningForResult()
                // Only failed device-specific results and all server results are summarized
                @Suppress("UNCHECKED_CAST")
                (listOfNotNull(
                    deviceSpecificResult?.takeUnless { it.isSuccess },
                    serverResult
                ) as List<OperationResult<Any?>>).summarize()
            }

        // The refresh happens only after success. Any exception it throws is discarded and does
        // not change the returned result.
        if (finalResult is OperationResult.Success) {
            runCatching {
                scheduledRoutinesRepository.dataManagement.refresh()
            }
        }
        return finalResult
    }

    // Returns null when there is no data version to confirm
    private suspend fun runServerBasedProvisioningForResult(dataVersionRequested: String?): OperationResult<List<ObvaLor>>? {
        if (dataVersionRequested == null) return null

        // Logged before the confirm call, so the version appears in the provisioning log even if
        // the request fails.
        deviceManager.appendLog(
            category = Log.Category.Provisioning,
            message = "Confirming dataVersion: $dataVersionRequested",
            logLevel = Log.Level.DEBUG
        )
        return scheduledRoutinesRepository.confirmDataVersion(dataVersionRequested)
    }

    private suspend fun runDeviceSpecificProvisioningForResult(): OperationResult<*>? {
        if (!isDeviceSpecificProvisionNeeded()) return null

        return provisionDeviceSpecificProperties()
    }

    /**
     * Toddler lock is the only device-specific condition checked here and again in
     * provisionDeviceSpecificProperties.
     */
    private fun isDeviceSpecificProvisionNeeded(): Boolean = isToddlerLockProvisioningNeeded(deviceManager)

    /**
     * Cancellation that is not a timeout is rethrown so that coroutine cancellation still
     * propagates. A TimeoutCancellationException or any other failure becomes an error result with
     * no step name.
     */
    private suspend fun provisionDeviceSpecificProperties(): OperationResult<*> =
        runCatching {
            if (isToddlerLockProvisioningNeeded(deviceManager)) {
                provisionToddlerLock(deviceManager as RHBSuperIotDeviceManager).getOrThrow()
            }
        }.fold(
            onSuccess = { OperationResult.success(Unit) },
            onFailure = { exception ->
                if (exception is CancellationException && exception !is TimeoutCancellationException) throw exception
                else OperationResult.error(exception.message, exception, null)
            }
        )

    /**
     * Writes TurnOnMode.NEVER with the window 07:00:00 to 19:00:00. It then waits up to 5 000 ms
     * for the device state to report NEVER, and throws if that does not happen in time.
     */
    private suspend fun provisionToddlerLock(superIotDeviceManager: RHBSuperIotDeviceManager): OperationResult<*> {
        // This holds the current stage, so an error names it: a failed write reports "Provisioning
        // Toddler Lock" and a failed wait reports "Waiting for Toddler Lock provision".
        var currentlyExecutingStepName = "Provisioning Toddler Lock"
        deviceManager.appendLog(
            category = Log.Category.Provisioning,
            message = currentlyExecutingStepName,
            logLevel = Log.Level.DEBUG
        )
        return runCatching {
            superIotDeviceManager.writeToddlerLock(ToddlerLock.TurnOnMode.NEVER, "07:00:00", "19:00:00").getOrThrow()
            deviceManager.appendLog(
                category = Log.Category.Provisioning,
                message = "Waiting for Toddler Lock provision",
                logLevel = Log.Level.DEBUG
            )
            // This is updated only after the write succeeded and was logged, so write failures
            // keep the first stage name.
            currentlyExecutingStepName = "Waiting for Toddler Lock provision"
            superIotDeviceManager.awaitMatchingState(
                filter = { mode: ToddlerLock.TurnOnMode? -> mode == ToddlerLock.TurnOnMode.NEVER },
                map = { state: NightlightDevice.State -> state.toddlerLockTurnOnMode },
                action = currentlyExecutingStepName,
                timeout = PROVISIONING_STEP_TIMEOUT_MS,
                throwOnTimeout = true
            )
        }.fold(
            onSuccess = { OperationResult.success(it) },
            onFailure = { exception ->
                if (exception is CancellationException && exception !is TimeoutCancellationException) throw exception
                else OperationResult.error(exception.message, exception, currentlyExecutingStepName)
            }
        )
    }

    /**
     * launch returns immediately, and the Job is not kept. Failures never reach the caller:
     * IOException and cancellation are dropped silently, and anything else is only logged as a
     * warning.
     */
    private suspend fun fetchContentCacheAsync() {
        deviceScopeCoroutineScope.launch {
            runCatching {
                contentRepository.fetchContentCache(deviceManager.device.product).await()
            }.onFailure { exception ->
                // IOExceptions and cancellations are not logged
                if (exception !is IOException && exception !is CancellationException) {
                    Timber.w(exception, "Error fetching content cache")
                }
            }
        }
    }

    companion object {
        /**
         * This bounds the whole provision or reprovision call, server request included.
         */
        private const val PROVISIONING_TIMEOUT_MS = 15_000L
        /**
         * This bounds only the wait for the device to report the new toddler lock mode.
         */
        private const val PROVISIONING_STEP_TIMEOUT_MS = 5_000L
    }
}
