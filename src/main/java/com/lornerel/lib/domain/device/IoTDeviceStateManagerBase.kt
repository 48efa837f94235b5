/*
 * Keeps a nightlight device's state as a running fold of reducers. process emits each reducer on a
 * shared flow from an IO coroutine. A scan in a resettable child scope applies each reducer to the
 * previous state under a mutex and publishes changed results to the flow that observeState
 * returns. The same child scope watches the device name and turns each non-null name into a
 * reducer. reset restores the construction-time state and restarts both collections.
 */
package com.lornerel.lib.domain.device

import co.vallenor.util.extensions.handleFailure
import com.lornerel.lib.connectivity.iot.DeviceReferences
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import delegates.resettableLazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger
import reducing.Reducer
import scopes.childScope

internal abstract class IoTDeviceStateManagerBase<SHADOW>(
    initialState: NightlightDeviceState,
    private val references: DeviceReferences<NightlightDeviceState, SHADOW>,
) : ShadowManager<NightlightDeviceState, SHADOW> {

    override fun observeState(): StateFlow<NightlightDeviceState> = stateFlow

    override var shadowUpdate: ShadowUpdate<SHADOW>? = null

    /**
     * Construction-time state, kept so reset can restore it.
     */
    private val device = initialState
    private val mutex = Mutex()
    /**
     * The SupervisorJob is a child of the references scope's Job, so cancelling that scope stops
     * this manager, while one failing child leaves its siblings running.
     */
    private val scope = CoroutineScope(
        SupervisorJob(parent = references.scope().coroutineContext[Job]) + Dispatchers.IO
    )

    /**
     * There is no replay, and up to two reducers are buffered before emit suspends.
     */
    private val reducers =
        MutableSharedFlow<Reducer<NightlightDeviceState>>(extraBufferCapacity = 2)

    // Child scope for the running scans; reset and recreated on every restart.
    private val reducerScanLazy = resettableLazy { scope.childScope() }
    private val reducerScanScope by reducerScanLazy

    private val stateFlow = MutableStateFlow(initialState)

    init {
        restartReducerScan()
    }

    override fun clearShadowUpdate() {
        shadowUpdate = null
    }

    override fun reset() {
        clearShadowUpdate()
        stateFlow.value = device
        restartReducerScan()
    }

    override fun process(reducer: Reducer<NightlightDeviceState>): Job =
        scope.launch {
            runCatching {
                reducers.emit(reducer)
            }.handleFailure()
        }

    private fun restartReducerScan() {
        // Cancel the previous scans before starting new ones in a fresh scope.
        if (reducerScanLazy.isInitialized()) {
            reducerScanLazy.valueOrNull()?.cancel()
        }
        reducerScanLazy.reset()
        // The scan emits its seed first and then each reducer's result, and the mutex keeps reduce
        // calls one at a time.
        reducers.scan(state) { prev, reducer ->
            mutex.withLock { reducer.reduce(prev) }
        }.distinctUntilChanged().onEach {
            stateFlow.value = it
        }.catch {
            AppLogger.error(it) { "Unhandled error in reducer" }
        }.launchIn(reducerScanScope)
        references.nameRepository()
            .observeName(references.identity().id())
            .onEach { name ->
                name?.let {
                    // Sent through process so name changes pass through the same scan as other
                    // reducers.
                    process(DeviceNameReducer(it))
                }
            }
            .catch {
                AppLogger.error(it) { "Unhandled error in device name fetch" }
            }
            .launchIn(reducerScanScope)
    }
}
