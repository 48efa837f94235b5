package app.repository2

import app.api.LatestTimestampSource
import app.di.DeviceCommandStateStore

class DeviceCommandStateRepositoryImpl(
    private val deviceCommandStateDataStore: DeviceCommandStateStore
) : LatestTimestampSource {
    /**
     * The store's id is converted with toLong() to match LatestTimestampSource.
     */
    override suspend fun fetchNextRequestId(): Long = deviceCommandStateDataStore.getNextRequestId().toLong()
}
