/*
 * Turns a headphone scan use case into one StateFlow of scan states for the UI. Each new value of
 * retryTrigger starts a fresh scan through flatMapLatestTimeoutFix. Scan results are mapped to
 * ScanState, failures become Error or are rethrown, and Complete is emitted before each scan's
 * state. retry() bumps the trigger, and stateIn collects eagerly with Complete as the initial
 * value.
 */
package com.lornerel.rest.feature.peripheral.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.peripheral.ScanForHeadphones
import co.vallenor.util.extensions.flatMapLatestTimeoutFix
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import logging.EXCEPTION_LOGGER
import java.util.concurrent.CancellationException

class ScanWhisperViewModel(
    private val scanForHeadphones: ScanForHeadphones,
) : ViewModel() {
    /**
     * A counter rather than a flag, because StateFlow skips a value equal to its current one, so
     * retry() must change it to start a new scan.
     */
    private val retryTrigger = MutableStateFlow(1)

    sealed interface ScanState {
        object Idle : ScanState
        data class Found(
            val name: String,
            val macAddress: String,
        ) : ScanState

        data class LampConnectionFailure(
            val product: HBProduct,
        ) : ScanState

        object Error : ScanState
        object Complete : ScanState
    }

    // Each retry restarts the scan; only the first mapped result is kept.
    val state: StateFlow<ScanState> =
        retryTrigger
            .flatMapLatestTimeoutFix {
                // A SuccessResult with no devices maps to null and is dropped, so collection waits
                // for the next result; take(1) ends the scan after the first non-null state.
                scanForHeadphones()
                    .mapNotNull { result ->
                        when (result) {
                            is ScanForHeadphones.SuccessResult -> findFoundState(result)
                            is ScanForHeadphones.ErrorResult -> handleScanError(result)
                            is ScanForHeadphones.ProductResult -> ScanState.LampConnectionFailure(result.product)
                            // Reached as a state only if the scan completes before any result
                            // produced a usable state.
                            ScanForHeadphones.CompletionResult -> ScanState.Error
                        }
                    }.catch { throwable ->
                        if (throwable is TimeoutCancellationException) {
                            emit(ScanState.Error)
                        } else if (throwable is Error || throwable is CancellationException) {
                            // TimeoutCancellationException is tested first because it is itself a
                            // CancellationException; other cancellations and JVM Errors propagate.
                            throw throwable
                        } else {
                            EXCEPTION_LOGGER.log(throwable, true) {
                                "All exceptions should have been caught before this but somehow we got one...."
                            }
                            emit(ScanState.Error)
                        }
                    }.take(1)
                    .onStart { emit(ScanState.Complete) }
            }
            .stateIn(
                viewModelScope,
                SharingStarted.Eagerly,
                ScanState.Complete,
            )

    fun retry() {
        while (true) {
            val currentValue = retryTrigger.value
            val nextValue = currentValue + 1
            // Loops until compare-and-set succeeds, so concurrent calls never lose an increment.
            if (retryTrigger.compareAndSet(currentValue, nextValue)) {
                break
            }
        }
    }

    private fun findFoundState(result: ScanForHeadphones.SuccessResult): ScanState? {
        if (result.devices.isEmpty()) return null
        val product = result.devices.first()
        return ScanState.Found(
            product.name,
            product.macAddress,
        )
    }

    private fun handleScanError(result: ScanForHeadphones.ErrorResult): ScanState {
        val throwable = result.throwable
        // Errors thrown here reach catch above, which rethrows them; timeouts yield Idle without
        // logging.
        if (throwable is Error) throw throwable
        if (throwable !is TimeoutCancellationException) {
            EXCEPTION_LOGGER.log(throwable) { "Unable to scan for device!" }
        }
        return ScanState.Idle
    }

    companion object
}
