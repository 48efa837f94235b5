/*
 * Decides whether a failed BLE scan should be retried, and does the recovery wait before answering
 * true. A scan error with reason 6 restarts the Bluetooth adapter and waits for the client to
 * report READY. A throttled scan sleeps until the suggested retry time. A first timeout waits one
 * second.
 */
package ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import com.polidea.rxandroidble2.RxBleClient
import app.logging.LoggerHolder
import com.polidea.rxandroidble2.exceptions.BleScanException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.awaitFirst

@SuppressLint("InlinedApi")
suspend fun handleBleScanException(rxBleClient: RxBleClient, retryCount: Int, error: Throwable?): Boolean {
    if (error is BleScanException) {
        when (error.reason) {
            // scan failed because the app could not be registered
            6 -> {
                LoggerHolder.instance.logError { "Scan failed by app registration error, resetting BT Adapter!" }
                BluetoothAdapter.getDefaultAdapter().disable()
                delay(500)
                BluetoothAdapter.getDefaultAdapter().enable()
                // awaitFirst throws if READY is not seen within 5 seconds, so the error escapes
                // instead of returning true.
                rxBleClient.observeStateChanges().skipWhile { it != RxBleClient.State.READY }
                    .timeout(5000, TimeUnit.MILLISECONDS).awaitFirst()
                return true
            }

            // scan throttled
            2147483646 -> {
                var timeout = 10000L
                error.retryDateSuggestion?.let {
                    // With a suggestion 30 seconds ahead, this gives 30000 ms. A time already past
                    // gives a negative value, and delay then returns at once.
                    timeout = it.time - System.currentTimeMillis()
                }
                LoggerHolder.instance.logError(error) { "Scan throttle retry in ${TimeUnit.MILLISECONDS.toSeconds(timeout)} seconds" }
                delay(timeout)
                return true
            }

            else -> {
                // no special handling for this scan exception
            }
        }
    }
    if (error is TimeoutException) {
        // On the first timeout, retry the scan after a short delay
        if (retryCount == 0) {
            LoggerHolder.instance.logError { "Retry BT scan after delay" }
            delay(1000L)
            return true
        }
    }
    // False tells the caller not to retry this scan.
    return false
}
