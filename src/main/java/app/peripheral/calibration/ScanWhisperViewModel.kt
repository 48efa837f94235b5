/*
 * Turns headphone scanning into one observable state for a screen. Each value of a counter flow
 * builds a fresh scan flow whose results are mapped to ScanState, whose exceptions become states,
 * and whose first result is kept. retry bumps the counter to request another pass, and the state
 * is shared in viewModelScope once something first collects it.
 */
package app.peripheral.calibration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flow.timeout.flatMapLatestTimeoutFix
import co.vallenor.rest.domain.Product
import headphones.ScanForHeadphones
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.update
import logging.Logger

class ScanWhisperViewModel(
    private val scanForHeadphones: ScanForHeadphones,
) : ViewModel() {

    companion object

    // Each new value restarts the scan.
    private val retryCounter = MutableStateFlow(1)

    /**
     * For each counter value the flow emits ScanComplete first, then at most one result. Because
     * mapNotNull drops empty successes, scanning goes on until a device, an error state or a lamp
     * failure arrives.
     */
    val state: StateFlow<ScanState> = retryCounter.flatMapLatestTimeoutFix<Int, ScanState> {
        scanForHeadphones()
            .mapNotNull<ScanForHeadphones.ScanResult, ScanState> { result ->
                when (result) {
                    is ScanForHeadphones.SuccessResult -> mapFound(result)
                    is ScanForHeadphones.ErrorResult -> mapFailure(result)
                    is ScanForHeadphones.LampConnectionFailure -> ScanState.LampConnectionFailure(result.product)
                    else -> ScanState.ScanError // ScanForHeadphones.Idle (the sealed list is not seen from the built class)
                }
            }
            .catch { throwable ->
                when (throwable) {
                    // We throw errors... we should not ever catch them.
                    is Error -> throw throwable
                    is TimeoutCancellationException -> {
                        // This branch must stay above the CancellationException branch, because
                        // TimeoutCancellationException is a subclass of it. Otherwise a timeout
                        // would be rethrown instead of shown as ScanError.
                        emit(ScanState.ScanError)
                    }
                    is CancellationException -> throw throwable
                    else -> {
                        Logger.error(throwable, true) { "All exceptions should have been caught before this but somehow we got one...." }
                        emit(ScanState.ScanError)
                    }
                }
            }
            .take(1)
            .onStart {
                // Emitted every time a scan starts.
                emit(ScanState.ScanComplete)
            }
    }.stateIn(viewModelScope, SharingStarted.Lazily, ScanState.ScanComplete)

    private fun mapFailure(result: ScanForHeadphones.ErrorResult): ScanState {
        return result.toErrorState()
    }

    private fun mapFound(result: ScanForHeadphones.SuccessResult): ScanState? {
        return result.toFoundState()
    }

    /**
     * Errors are rethrown out of the mapping. Timeouts map to NoResult without logging, and any
     * other exception is logged before mapping to NoResult.
     */
    private fun ScanForHeadphones.ErrorResult.toErrorState(): ScanState {
        return when (throwable) {
            is Error -> throw throwable
            is TimeoutCancellationException -> ScanState.NoResult
            else -> {
                Logger.error(throwable) { "Unable to scan for device!" }
                ScanState.NoResult
            }
        }
    }

    private fun ScanForHeadphones.SuccessResult.toFoundState(): ScanState? {
        // An empty list yields null, which mapNotNull skips, so the scan keeps waiting. With
        // contents [A, B], only A's name and MAC address go into Found.
        return if (contents.isEmpty()) {
            null
        } else {
            val first = contents.first()
            ScanState.Found(first.name, first.macAddress)
        }
    }

    /**
     * ScanComplete is both the initial value and what every new scan emits first.
     */
    sealed interface ScanState {
        data class Found(val name: String, val macAddress: String) : ScanState
        object NoResult : ScanState
        data class LampConnectionFailure(val product: Product) : ScanState
        object ScanError : ScanState
        object ScanComplete : ScanState
    }

    /**
     * MutableStateFlow ignores a value equal to the current one, so the counter is incremented
     * rather than set, which makes sure a new value is emitted.
     */
    fun retry() {
        retryCounter.update { it + 1 }
    }
}
