package com.lornerel.lib.connectivity

import com.lornerel.lib.domain.device.HBDevice
import io.reactivex.Completable
import io.reactivex.Observable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Milliseconds to wait for a matching update, here two seconds.
 */
const val AWAITING_MATCHING_UPDATE_TIMEOUT_MS = 2000L

/**
 * Base class for connecting to devices.
 */
abstract class HBDeviceManager<T : HBDevice.State>(
    open val device: HBDevice<T>,
    open val connectivityClient: HBConnectivityClient
) {

    /**
     * Method called on init of the device.
     */
    open fun init() {
    }

    /**
     * Method to use to ask your device to keep a connection open.
     */
    abstract fun connect(): Observable<T>

    /**
     * Method to use to ask your device to disconnect. When called, the manager is responsible for disconnecting the device.
     */
    abstract fun disconnect(): Completable

    /**
     * Attempts to wait for a state to change, using the given filter, within a given timeout
     * @param filter check on the mapped state; waiting stops on the first state for which it returns true
     * @param map the map function used for the filter
     * @param action the action being taken, used in the log messages
     * @param timeout the duration in milliseconds considered before a timeout
     * @param ignoreFirstCount number of matching states to ignore
     * @param throwOnTimeout whether to rethrow timeout exceptions instead of returning null
     */
    suspend fun <R> awaitMatchingState(
        filter: suspend (R) -> Boolean,
        map: suspend (T) -> R,
        action: String? = null,
        timeout: Long = AWAITING_MATCHING_UPDATE_TIMEOUT_MS,
        ignoreFirstCount: Int = 0,
        throwOnTimeout: Boolean = false
    ): R? {
        return try {
            Timber.d("Waiting for matching state after action: $action")
            // The timeout is in milliseconds and covers the whole wait, including any matches
            // being skipped.
            withTimeout(timeout) {
                // Errors from the state flow are swallowed, which ends the flow, so null can come
                // back before the timeout. The drop runs after the filter, so ignoreFirstCount
                // skips matching states only; with 1, the second match is returned.
                device
                    .stateFlow
                    .catch { }
                    .filterNotNull()
                    .map(map)
                    .filter(filter)
                    .drop(ignoreFirstCount)
                    .firstOrNull()
            }
        } catch (timeoutError: TimeoutCancellationException) {
            when {
                // The timeout is only logged when an action is given.
                action != null -> Timber.w("Timeout reached while $action")
            }
            // A timeout yields null unless throwOnTimeout is set; the warning is logged first in
            // both cases.
            null.also {
                if (throwOnTimeout) {
                    throw timeoutError
                }
            }
        }
    }

}
