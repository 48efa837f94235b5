package co.vallenor.rest.usecase.connectivity

import co.vallenor.rest.domain.InAppPaymentsManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Maps each [InAppPaymentsManager.DeviceState] to whether the device is connected.
 */
fun Flow<InAppPaymentsManager.DeviceState>.connectedStatus(): Flow<Boolean> = map { it.isConnected }
