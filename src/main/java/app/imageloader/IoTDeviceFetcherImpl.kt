/*
 * Caches the IoT device list as one Deferred fetch started in the app scope, so callers await the
 * same result instead of fetching again. fetchIoTDevices holds a mutex while it optionally clears
 * the cache and then awaits the fetch. A refresh cancels any existing fetch, and the next access
 * starts a new one. A single-device lookup filters that list by MAC address.
 */
package app.imageloader

import app.api.DeviceRepository
import app.api.IoTDeviceRepository
import app.common.DefaultCoroutineScope
import app.routine4.IoTDevice
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import co.vallenor.android.utils.resettableLazy

class IoTDeviceFetcherImpl(
    private val appCoroutineScope: DefaultCoroutineScope,
    private val nightlightRepository: DeviceRepository
) : IoTDeviceRepository {

    // Cached fetch; clearIoTDeviceCache resets it so the next access starts a new one.
    private val jobLazy = resettableLazy(::fetchAsync)
    private val job by jobLazy
    private val mutex = Mutex()

    private fun fetchAsync(): Deferred<List<IoTDevice>> {
        return appCoroutineScope.async { loadDevices() }
    }

    private suspend fun loadDevices() = nightlightRepository.getIoTDevices()

    /**
     * Returns null when no device in the list has this MAC address.
     */
    override suspend fun fetchIoTDevice(macAddress: String, refresh: Boolean): IoTDevice? {
        return fetchIoTDevices(refresh).find { it.macAddress == macAddress }
    }

    override suspend fun fetchIoTDevices(refresh: Boolean): List<IoTDevice> {
        // Holding the lock until await finishes keeps a refresh from one caller from cancelling a
        // fetch another caller is awaiting.
        return mutex.withLock {
            if (refresh) {
                clearIoTDeviceCache()
            }
            job.await()
        }
    }

    override fun clearIoTDeviceCache() {
        if (jobLazy.isInitialized()) {
            // Checking isInitialized first keeps reading job from starting a fetch only to cancel
            // it.
            job.cancel()
        }
        jobLazy.reset()
    }
}
