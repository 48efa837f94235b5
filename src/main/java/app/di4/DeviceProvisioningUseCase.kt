/*
 * Sends a reprovision request for the device's MAC address to the repository and, on success,
 * hands the returned confirmation data to the device manager if it also implements
 * ConfirmationHandler. A server error is rewrapped with a provisioning message and then returned
 * as a failure. The whole sequence runs inside withTimeout, so exceeding 15 seconds throws a
 * TimeoutCancellationException to the caller instead of returning an error result.
 */
package app.di4

import app.api.DeviceRepository
import app.device3.ShadowDeviceFlow
import app.routine4.ConfirmationHandler
import app.util.kotlin.OperationResult
import co.vallenor.rest.domain.model.ConfirmationData
import kotlinx.coroutines.withTimeout

/**
 * Handles device provisioning and confirmation.
 */
class DeviceProvisioningUseCase(
    private val deviceManager: ShadowDeviceFlow<*, *>,
    private val nightlightRepository: DeviceRepository,
) {
    /**
     * Reprovisions the device and confirms the result, within a 15 second timeout.
     * Returns an error if the deviceManager does not support confirmation.
     */
    suspend fun reprovisionV2(force: Boolean): OperationResult<*> =
        withTimeout(15_000L) {
            val mac = deviceManager.stateMachine.macAddress
            nightlightRepository.reprovisionDevice(macAddress = mac, reprovisionPremium = force).let { result ->
                provisionWith(result)
            }
        }

    /**
     * The inner when only rewraps a server Error with a message and keeps its cause; the outer
     * when then turns that Error into a failure.
     */
    private suspend fun provisionWith(resultConfirmationData: OperationResult<ConfirmationData<*>>): OperationResult<*> =
        when (val result = when (resultConfirmationData) {
            is OperationResult.Error ->
                OperationResult.Error(
                    "provisioning request to server returned error",
                    resultConfirmationData.error
                )
            is OperationResult.Success -> resultConfirmationData
        }) {
            is OperationResult.Error -> OperationResult.failure<Any?>(result.errorMessage, result.error, result.step)
            is OperationResult.Success -> result.data.let { confirmationData ->
                val manager = deviceManager as? ConfirmationHandler
                // If the manager is not a ConfirmationHandler, this is null, so the elvis below
                // returns the unsupported-confirmation failure.
                manager?.handleConfirmation(confirmationData)
            } ?: OperationResult.failure<Any?>("Device doesn't support confirm provisioning")
        }

    companion object
}
