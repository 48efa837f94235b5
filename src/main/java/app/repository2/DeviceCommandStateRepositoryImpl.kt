/*
 * Fetches the next request id from the command-state data store and widens it to Long.
 */
package app.repository2

import app.api.LatestTimestampSource
import app.di.DeviceCommandStateDataStore

class DeviceCommandStateRepositoryImpl(
    private val deviceCommandStateDataStore: DeviceCommandStateDataStore
) : LatestTimestampSource {
    override suspend fun getNextRequestId(): Long = deviceCommandStateDataStore.getNextRequestId().toLong()
}
