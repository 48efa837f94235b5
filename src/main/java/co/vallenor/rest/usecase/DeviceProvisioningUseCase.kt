/*
 * Reprovisions a device by reading its id, fetching provisioning data for it from the nightlight
 * repository and passing that data to the device manager for confirmation. The whole sequence runs
 * under one timeout. Server errors and unsupported devices come back as OperationResult failures
 * rather than exceptions.
 */
package co.vallenor.rest.usecase

import co.vallenor.rest.domain.device.connectivity.IoTDeviceManager
import co.vallenor.rest.domain.model.ConfirmationData
import co.vallenor.rest.domain.repository.NightlightRepository
import app.tracking.PerformanceMetric
import app.util.kotlin.OperationResult
import provisioning.ProvisioningConfirmer
import kotlinx.coroutines.withTimeout

class DeviceProvisioningUseCase(
    private val deviceManager: IoTDeviceManager<*, *>,
    private val nightlightRepository: NightlightRepository,
) {

    private suspend fun provisionWith(
        resultConfirmationData: OperationResult<ConfirmationData<*>>,
        parentPerformanceMetric: PerformanceMetric? = null,
    ): OperationResult<*> {
        // A server Failure returns at once with its error kept as the cause, so only Success data
        // ever reaches the device.
        val provision = when (resultConfirmationData) {
            is OperationResult.Failure -> {
                return OperationResult.failure(
                    throwable = resultConfirmationData.error,
                    message = "provisioning request to server returned error"
                )
            }

            is OperationResult.Success -> {
                resultConfirmationData.data
            }
        }

        // The cast is checked, so a device manager without ProvisioningConfirmer produces a
        // failure instead of a ClassCastException.
        val provisioner = deviceManager as? ProvisioningConfirmer
            ?: return OperationResult.failure("Device doesn't support confirm provisioning")

        // A null from confirm is reported with the same message as an unsupported device.
        return provisioner.confirm(provision, parentPerformanceMetric)
            ?: OperationResult.failure("Device doesn't support confirm provisioning")
    }

    /**
     * Fetches provisioning data from the server and confirms provisioning on the device again,
     * giving up after 15 seconds.
     */
    suspend fun reprovisionV2(reprovisionPremium: Boolean) = withTimeout(15_000) {
        // The id lookup and the fetch both count against the 15 seconds. On expiry withTimeout
        // throws TimeoutCancellationException, not a failure result.
        val deviceId = deviceManager.getDevice().id()
        val nightLightResult = nightlightRepository.fetchProvisionResult(deviceId, reprovisionPremium)
        // No parent metric is passed here, so confirmation runs with a null metric.
        provisionWith(nightLightResult)
    }

    companion object
}
