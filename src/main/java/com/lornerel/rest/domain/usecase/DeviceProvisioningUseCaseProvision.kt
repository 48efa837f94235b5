/*
 * Provisions the managed device through the nightlight repository, using its product and MAC
 * address, and then passes that outcome to provisionWith.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.rest.util.OperationResult

suspend fun DeviceProvisioningUseCase.provisionInBackground(isRegistering: Boolean): OperationResult<*> {
    val macAddress = deviceManager.getDevice().macAddress
    return provisionWith(
            nightlightRepository.provisionDevice(
                    deviceManager.getDevice().product,
                    macAddress,
                    isRegistering
            )
    )
}
