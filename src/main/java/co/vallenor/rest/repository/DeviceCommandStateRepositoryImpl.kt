package co.vallenor.rest.repository

import co.vallenor.rest.data.prefs.DeviceCommandStateDataStore
import co.vallenor.rest.domain.repository.DeviceCommandStateRepository

/**
 * Request ids come from the data store alone; nothing is cached here.
 */
class DeviceCommandStateRepositoryImpl(
    private val deviceCommandStateDataStore: DeviceCommandStateDataStore
) : DeviceCommandStateRepository {
    // The stored id is unsigned; widen it without sign extension.
    override suspend fun fetchNextRequestId(): Long =
        deviceCommandStateDataStore.getNextRequestId().toLong()
}
