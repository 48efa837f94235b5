/*
 * Converts a failed BLE scan's error into a signal for whether and when to retry it: once for the
 * rxandroidble client with RxJava 1 observables, once for the rxandroidble2 client through a
 * coroutine-built RxJava 2 observable. Both apply the same rules: an app-registration failure
 * turns the Bluetooth adapter off and on and waits for the client to be READY, a scan throttle
 * waits the suggested or default time, a first timeout waits one second, and any other error is
 * passed on as an error.
 */
package com.lornerel.rest.util

import android.bluetooth.BluetoothAdapter
import com.polidea.rxandroidble.RxBleClient
import com.polidea.rxandroidble.exceptions.BleScanException
import kotlinx.coroutines.delay
import kotlinx.coroutines.rx2.awaitFirst
import kotlinx.coroutines.rx2.rxObservable
import rx.Completable
import rx.Observable
import timber.log.Timber
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import com.polidea.rxandroidble2.RxBleClient as RxBleClient2
import com.polidea.rxandroidble2.exceptions.BleScanException as BleScanException2

/**
 * Used when a throttle error carries no retry date: 10,000 ms.
 */
private const val DEFAULT_SCAN_THROTTLE_DELAY_MS = 10 * 1000L
/**
 * Gap between disabling and re-enabling the adapter.
 */
private const val BT_ADAPTER_RESET_DELAY_MS = 500L
/**
 * Longest wait for the client to report READY after re-enabling; going past it errors with
 * TimeoutException.
 */
private const val BT_ADAPTER_RESET_TIMEOUT_MS = 5 * 1000L
/**
 * Pause before the single retry allowed after a scan timeout.
 */
private const val SCAN_TIMEOUT_RETRY_DELAY_MS = 1000L

// Turns a scan error into a retry signal: completes/emits when the scan may be retried, errors otherwise.
fun handleRx1BleScanException(rxBleClient: RxBleClient, retryCount: Int, error: Throwable) =
        when(error) {
            is BleScanException ->
                when (error.reason) {
                    // Emits once the client reports READY after the reset; if READY does not
                    // arrive within 5 s, timeout turns this into an error.
                    BleScanException.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                        Timber.w("Scan failed by app registration error, resetting BT Adapter!")
                        Completable.fromAction {
                            BluetoothAdapter.getDefaultAdapter().disable()
                            // Thread.sleep blocks whichever thread subscribes to this Completable
                            // for the full 500 ms.
                            Thread.sleep(BT_ADAPTER_RESET_DELAY_MS)
                            BluetoothAdapter.getDefaultAdapter().enable()
                        }.andThen(rxBleClient.observeStateChanges()
                                .skipWhile { state -> state != RxBleClient.State.READY }
                                .timeout(BT_ADAPTER_RESET_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                                .take(1))
                    }
                    BleScanException.UNDOCUMENTED_SCAN_THROTTLE -> {
                        // Delay is the suggested retry date minus now, e.g. a date 3,500 ms ahead
                        // gives 3,500 ms; with no suggestion it is 10,000 ms.
                        val retryDateSuggestionInMs = error.retryDateSuggestion
                                ?.run { time - System.currentTimeMillis() }
                                ?: DEFAULT_SCAN_THROTTLE_DELAY_MS
                        // toSeconds truncates, so 3,500 ms is logged as 3 seconds.
                        Timber.w("Scan throttle retry in %d seconds: %s", TimeUnit.MILLISECONDS.toSeconds(retryDateSuggestionInMs), error.message)
                        // Emits a single 0L once the delay has passed.
                        Observable.timer(retryDateSuggestionInMs, TimeUnit.MILLISECONDS)
                    }
                    else -> Observable.error(error)
                }
            is TimeoutException ->
                when (retryCount) {
                    // Only the first timeout (retryCount 0) leads to a retry; from retryCount 1
                    // on, the TimeoutException is re-emitted as an error.
                    0 -> {
                        Timber.w("Retry BT scan after delay")
                        Observable.timer(SCAN_TIMEOUT_RETRY_DELAY_MS, TimeUnit.MILLISECONDS)
                    }
                    else -> Observable.error<Unit>(error)
                }
            else -> Observable.error<Unit>(error)
        }

// RxJava2 variant: the returned observable completes when the scan may be retried, errors otherwise.
fun handleBleScanException(rxBleClient: RxBleClient2, retryCount: Int, error: Throwable) =
        rxObservable<Any> {
            // The block sends no items: the observable completes when the block returns normally
            // and errors with whatever it throws.
            when(error) {
                is BleScanException2 ->
                    when (error.reason) {
                        BleScanException2.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED -> {
                            Timber.w("Scan failed by app registration error, resetting BT Adapter!")
                            BluetoothAdapter.getDefaultAdapter().disable()
                            // delay suspends the coroutine instead of blocking a thread, unlike
                            // Thread.sleep in the RxJava 1 variant.
                            delay(BT_ADAPTER_RESET_DELAY_MS)
                            BluetoothAdapter.getDefaultAdapter().enable()
                            // awaitFirst suspends until the first READY state; a timeout throws
                            // from here and so errors the observable.
                            rxBleClient.observeStateChanges()
                                    .skipWhile { state -> state != RxBleClient2.State.READY }
                                    .timeout(BT_ADAPTER_RESET_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                                    .awaitFirst()
                        }
                        BleScanException2.UNDOCUMENTED_SCAN_THROTTLE -> {
                            val retryDateSuggestionInMs = error.retryDateSuggestion
                                    ?.run { time - System.currentTimeMillis() }
                                    ?: DEFAULT_SCAN_THROTTLE_DELAY_MS
                            Timber.w("Scan throttle retry in %d seconds: %s", TimeUnit.MILLISECONDS.toSeconds(retryDateSuggestionInMs), error.message)
                            // A retry date already in the past gives a negative delay, for which
                            // delay returns immediately.
                            delay(retryDateSuggestionInMs)
                        }
                        else -> throw error
                    }
                is TimeoutException ->
                    when (retryCount) {
                        // Same single-retry rule as the RxJava 1 variant.
                        0 -> {
                            Timber.w("Retry BT scan after delay")
                            delay(SCAN_TIMEOUT_RETRY_DELAY_MS)
                        }
                        else -> throw error
                    }
                else -> throw error
            }
        }
