/*
 * Decides whether a failed BLE scan should be retried, sleeping or resetting the adapter first
 * where needed. Only two BleScanException reasons and a first-attempt TimeoutException lead to
 * true. Every other error returns false.
 */
package com.lornerel.lib.connectivity.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import com.polidea.rxandroidble2.RxBleClient
import com.polidea.rxandroidble2.exceptions.BleScanException
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.awaitFirst
import logging.AppLogger
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Attempt to recover from the errors that can be reported by Android when scanning BTLE devices.
 * Returns true when the scan should be retried.
 */
@SuppressLint("InlinedApi")
suspend fun handleBleScanException(
    rxBleClient: RxBleClient,
    retryCount: Int,
    error: Throwable,
): Boolean {
    when (error) {
        is BleScanException -> {
            when (error.reason) {
                // scan failed because of an application registration error
                6 -> {
                    AppLogger.e { "Scan failed by app registration error, resetting BT Adapter!" }
                    @Suppress("DEPRECATION") BluetoothAdapter.getDefaultAdapter().disable()
                    delay(500)
                    @Suppress("DEPRECATION") BluetoothAdapter.getDefaultAdapter().enable()
                    // Waits for the first READY state after the restart. If it does not come
                    // within 5000 ms, the Rx timeout raises an error that leaves this function
                    // instead of returning false.
                    rxBleClient.observeStateChanges().skipWhile{ state ->
                        state != RxBleClient.State.READY
                    }.timeout(5000, TimeUnit.MILLISECONDS)
                        .awaitFirst()
                    return true
                }
                // undocumented scan throttle
                Int.MAX_VALUE - 1 -> {
                    // This gives the milliseconds until the suggested retry date, so a suggestion
                    // 7,000 ms ahead yields 7000. With no suggestion it waits 10 seconds. A date
                    // already past gives a negative value, and delay then returns at once.
                    val timeUntil = if (error.retryDateSuggestion != null) {
                        error.retryDateSuggestion!!.time - System.currentTimeMillis()
                    } else {
                        10_000L
                    }
                    // toSeconds rounds down, so 7,900 ms is logged as 7 seconds.
                    AppLogger.e(error) {
                        "Scan throttle retry in ${TimeUnit.MILLISECONDS.toSeconds(timeUntil)} seconds"
                    }
                    delay(timeUntil)
                    return true
                }
            }
        }
        is TimeoutException -> {
            // A timeout is retried only when retryCount is 0, after one second. Later timeouts
            // fall through to false.
            if(retryCount == 0) {
                AppLogger.e { "Retry BT scan after delay" }
                delay(1_000)
                return true
            }
        }
    }
    return false
}
