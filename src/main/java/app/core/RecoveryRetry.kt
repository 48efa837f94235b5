/*
 * Maps a Bluetooth scan failure to an rx Observable. Two BleScanException reasons wait and then
 * emit. A timeout waits and emits only on the first attempt. Every other case returns an error
 * observable that carries the same throwable.
 */
package app.core

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import app.logging.Logger
import com.polidea.rxandroidble.RxBleClient
import com.polidea.rxandroidble.exceptions.BleScanException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@SuppressLint("InlinedApi")
fun retryOnScanError(rxBleClient: RxBleClient, retryCount: Int, error: Throwable): rx.Observable<*> {
    return when {
        error is BleScanException -> when (error.reason) {
            6 -> {
                Logger.logError {
                    "Scan failed by app registration error, resetting BT Adapter!"
                }
                // On subscription this runs the blocking adapter reset, then emits the first READY
                // state, and fails if READY does not arrive within 5 seconds.
                rx.Completable.fromAction { resetBluetoothAdapter() }
                    .andThen(
                        rxBleClient.observeStateChanges()
                            .skipWhile { it != RxBleClient.State.READY }
                            .timeout(5000, TimeUnit.MILLISECONDS)
                            .take(1),
                    )
            }

            // Scan throttled: wait until the suggested retry date, or 10 seconds without one
            2147483646 -> {
                val date = error.retryDateSuggestion
                // If the suggested date is 30 s ahead, the delay is 30000 ms and the log says 30
                // seconds.
                val msDelayDuration = date?.let { it.time - System.currentTimeMillis() } ?: 10_000L
                Logger.logError(error) {
                    "Scan throttle retry in " + TimeUnit.MILLISECONDS.toSeconds(msDelayDuration) + " seconds"
                }
                rx.Observable.timer(msDelayDuration, TimeUnit.MILLISECONDS)
            }
            else -> rx.Observable.error(error)
        }

        error is TimeoutException -> when (retryCount) {
            // A retryCount of 0 waits one second; any other count returns the timeout error.
            0 -> {
                Logger.logError { "Retry BT scan after delay" }
                rx.Observable.timer(1000, TimeUnit.MILLISECONDS)
            } // just retry once
            else -> {
                rx.Observable.error(error)
            }
        }

        else -> rx.Observable.error<Any>(error)
    }
}

private fun resetBluetoothAdapter() {
    val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
    bluetoothAdapter.disable()
    // Blocks the calling thread for 500 ms between disable and enable, and fetches the adapter
    // again before enabling it.
    Thread.sleep(500)
    BluetoothAdapter.getDefaultAdapter().enable()
}
