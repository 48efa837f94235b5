package app.peripheral.calibration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flow.timeout.delayFirstEmit
import app.flow.timeout.firstEmitTimeout
import app.flow.timeout.flatMapLatestTimeoutFix
import logging.AppLogger
import app.routine4.IoTDevice
import app.ui5.ImageSource
import app.ui5.StringSource
import co.vallenor.rest.domain.device.state.DeviceState
import co.vallenor.util.extensions.ItemTimeoutException
import com.lornerel.rest.R
import headphones.ConnectToHeadphones
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlin.time.Duration.Companion.seconds

/**
 * State is collected eagerly in viewModelScope, so the first connection attempt starts when this
 * view model is created, with connectingState as the initial value.
 */
class WhisperConnectViewModel(
    params: Params,
    private val connectToHeadphones: ConnectToHeadphones,
    private val ioTDevice: IoTDevice,
    private val deviceStateEmitter: DeviceState,
) : ViewModel() {

    private val whisperMacAddress = params.whisperMacAddress
    private val whisperName = params.whisperName

    /**
     * Built once and reused by every attempt and as the stateIn initial value.
     */
    private val connectingState = UiState.Connecting(
        title = StringSource.resource(R.string.connecting_headphones_to_lamp, whisperName, ioTDevice.name),
        drawable = ImageSource.fromResource(R.drawable.ic_loop),
    )
    private val errorState = UiState.Error(
        title = StringSource.resource(R.string.oops_connection_failed),
        body = StringSource.resource(R.string.unable_to_connect_headphones_to_lamp, whisperName, ioTDevice.name),
        drawable = ImageSource.fromResource(R.drawable.ic_error),
    )

    /**
     * The buffer lets the non-suspending tryEmit in retry succeed while an attempt is running;
     * transformLatest then cancels that attempt, including its battery collection, and starts
     * over.
     */
    private val retryTrigger = MutableSharedFlow<Unit>(replay = 1, extraBufferCapacity = 1)


    /**
     * Connection state, restarted whenever [retry] is called.
     */
    val state: StateFlow<UiState> = retryTrigger.onStart { emit(Unit) }.transformLatest {
        //Emit the connecting state since we may be on attempt 2
        emit(connectingState)

        // Emits the single Boolean result of one connect call.
        val connectFlow = ::connectHeadphones.asFlow()

        // A false result ends this attempt in errorState; only a true result subscribes to battery
        // updates.
        val batteryStateFlow = connectFlow.flatMapLatestTimeoutFix cs@ { isConnected ->
            if (!isConnected) return@cs flowOf(errorState)
            batteryUpdates()
        }.catch {
            AppLogger.logDebug(
                throwable = it,
                remoteLog = true,
                message = { "Failed trying to connect to whisper.  Should have been caught earlier so it is likely serious" },
                properties = mapOf(
                    "WhisperName" to whisperName,
                    "WhisperMac" to whisperMacAddress
                )
            )

            // Logged and reported as an error instead of ending the state flow.
            emit(errorState)
        }

        emitAll(
            batteryStateFlow
        )
    }.catch {
        AppLogger.logDebug(
            throwable = it,
            remoteLog = true,
            message = { "Failed trying to connect to whisper.  Should have been caught earlier so it is likely serious" },
            properties = mapOf(
                "WhisperName" to whisperName,
                "WhisperMac" to whisperMacAddress
            )
        )

        emit(errorState)
    }
        .delayFirstEmit(3.seconds.inWholeMilliseconds)
        .stateIn(viewModelScope, SharingStarted.Eagerly, connectingState)

    /**
     * Recreates the success state so we can update the battery level
     */
    private fun buildSuccessState(batteryLevel: Float?): UiState.Success {
        // Rebuilt for each distinct battery value; readings from other headphones or outside 0 to
        // 1 never reach here.
        return UiState.Success(
            title = StringSource.resource(R.string.headphones_ready_to_use, whisperName),
            subtitle = StringSource.resource(
                R.string.headphones_are_now_connected,
                whisperName,
                ioTDevice.name,
                StringSource.resource(R.string.whisper)
            ),
            drawable = ImageSource.fromResource(R.drawable.ic_loop),
            batteryLevel = batteryLevel,
        )
    }

    /**
     * Emits a success state with battery updates: emit 1 success state followed by updates to just the [UiState.Success.batteryLevel].
     * If no battery level arrives in time, a success state without one is emitted.
     */
    private fun batteryUpdates() =
        deviceStateEmitter.headphoneState.distinctUntilChanged()
            .filter { it.selectedHeadphone?.macAddress == whisperMacAddress }
            .mapNotNull { it.battery?.toFloat()?.takeIf { battery -> battery in 0f..1f } }
            .distinctUntilChanged()
            .map { buildSuccessState(it) }
            .firstEmitTimeout(10.seconds.inWholeMilliseconds).catch {
                // Only a missing first battery reading is tolerated; any other failure is rethrown
                // so the catch around the connect flow turns it into errorState.
                if (it !is ItemTimeoutException) throw it

                // Connected but battery unknown: success with a null level rather than an error.
                emit(buildSuccessState(null))
            }

    fun retry() {
        // Returns false and drops this retry if the buffer is already full.
        retryTrigger.tryEmit(Unit)
    }

    private suspend fun connectHeadphones(): Boolean = connectToHeadphones(
        whisperMacAddress,
        whisperName
    )

    data class Params(val whisperMacAddress: String, val whisperName: String)

    sealed interface UiState {
        /**
         * While waiting to connect to a headphone
         */
        data class Connecting(val title: StringSource, val drawable: ImageSource) : UiState

        /**
         * If an error obtaining the battery level or if an error connecting occurs
         */
        data class Error(val title: StringSource, val body: StringSource, val drawable: ImageSource) : UiState

        /**
         * Headphones are connected and we get the coordinated battery level.  It is nullable
         * if the battery level cannot be obtained and therefore unknown
         *
         * @property batteryLevel A value between 0 and 1 if a value is known
         */
        data class Success(
            val title: StringSource,
            val subtitle: StringSource,
            val drawable: ImageSource,
            val batteryLevel: Float?
        ) : UiState
    }
}
