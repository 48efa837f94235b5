/*
 * Holds a device state that reducers update one at a time. process pushes each reducer into a
 * shared flow. A scan folds it into the previous state. The result runs through the expanders in
 * order, and only changed values are published to the state flow. Callers read the latest value,
 * collect the flow, or suspend in awaitFor until a condition holds. restart clears the shadow
 * update, resets to the initial state and starts a fresh scan.
 */
package device.state

import app.flow.timeout.rethrowIfError
import app.logging.LoggerHolder
import app.routine4.BaseDevice
import app.routine4.StateReducer
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

abstract class IoTDeviceStateManager<State : BaseDevice.Properties, SHADOW>(
	private val initialState: State,
	private val stateExpanders: List<StateExpander<State>> = emptyList(),
) {
	open var shadowUpdate: ShadowUpdate<SHADOW>? = null

	private var scanJob: Job? = null
	private val mutex = Mutex()
	private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
	private val reducers = MutableSharedFlow<StateReducer<State>>()
	private val stateFlow = MutableStateFlow(initialState)

	init {
		// Starting the scan at construction gives process a collector from the first call.
		restartReducerScan()
	}

	val state: State get() = stateFlow.value

	val stateFlowPublic: StateFlow<State>
		get() = stateFlow

	fun process(reducer: StateReducer<State>) {
		// Each call launches its own coroutine, so process returns without waiting for the reducer
		// to be applied.
		scope.launch { runCatching { reducers.emit(reducer) }.rethrowIfError() }
	}

	/**
	 * Suspends until predicate holds for this store, checked now and after every state change, and
	 * returns the state at that moment.
	 */
	suspend fun awaitFor(predicate: (IoTDeviceStateManager<State, SHADOW>) -> Boolean): State =
		stateFlow.first { predicate(this) }

	fun clearShadowUpdate() {
		shadowUpdate = null
	}

	abstract fun reduceShadow(
		newShadowMessage: ShadowUpdate<SHADOW>,
		skipStateChange: Boolean,
		deviceStateReducerReferences: DeviceStateReducerReferences,
	)

	fun restart() {
		clearShadowUpdate()

		// Reset before restarting the scan, because the new scan seeds itself from the current
		// state; in the other order it would resume from the old value.
		stateFlow.value = initialState
		restartReducerScan()
	}

	private fun restartReducerScan() {
		scanJob?.cancel()
		// scan emits its seed first, so the current state also passes through the expanders before
		// any reducer arrives.
		scanJob = reducers
			.scan(state) { state, reducer -> mutex.withLock {
				reducer.reduce(oldState = state)
			} }
			.flatMapLatest { state ->
				if (stateExpanders.isEmpty()) {
					flowOf(state)
				} else {
					// each expander is chained onto the states produced by the previous one
					var flow = flowOf(state)
					for (stateExpander in stateExpanders) {
						// flatMapLatest cancels an expansion still running when a newer state
						// reaches that stage.
						flow = flow.flatMapLatest { stateExpander.expand(it) }
					}
					flow
				}
			}
			.distinctUntilChanged()
			.onEach { stateFlow.value = it }
			.catch { LoggerHolder.logError(throwable = it) { "Unhandled error in reducer" } }
			.launchIn(scope)
	}
}
