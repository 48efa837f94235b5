/*
 * Models a nightlight device whose state comes from shadow messages and reducers. apply merges
 * each incoming shadow message into the stored shadow, deep-merging the desired and reported maps,
 * and unless skipped hands the result with a reducer use case to process. stateReducerObserver
 * folds the reducers stream over the state one reducer at a time under a mutex, publishing each
 * result to the BehaviorSubject and writing it back to state. The init block seeds the subject so
 * subscribers see the initial state at once.
 */
package com.lornerel.rest.domain.device.superIot

import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.protocol.shadow.ShadowState
import com.lornerel.lib.domain.protocol.shadow.ShadowUpdate as ShadowMessage
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.usecase.DeviceStateReducerUseCase
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import timber.log.Timber

class SuperIotDevice(
    macAddress: String,
    thingName: String,
    name: String,
    ownerId: Long? = null,
    override val product: HBProduct
) : HBIoTDevice<NightlightDevice.State, Map<String, Any>, DeviceStateReducerUseCase>(macAddress, ownerId, thingName), NightlightDevice {

    private val stateMutex = Mutex()

    override var state: NightlightDevice.State =
        NightlightDevice.State(
            name = name,
            macAddress = macAddress,
            product = product
        )

    /**
     * A BehaviorSubject replays its latest value, so a late subscriber still receives the current
     * state.
     */
    override var stateObserver: Subject<NightlightDevice.State> = BehaviorSubject.create()

    override val stateReducerObserver: Observable<NightlightDevice.State> by lazy {
        // Built lazily, so the scan seeds from state as it is on first access and emits that seed
        // before any reducer result.
        reducers.asFlow()
            // Safe accumulator
            .scan(state) { acc, reducer -> stateMutex.withLock { reducer.reduceSuspend(acc) } }
            .onEach { newState ->
                //update observable
                stateObserver.onNext(newState)
                //update state
                this.state = newState
            }
            .asObservable()
    }

    override fun reset() {
        shadow = null
    }

    init {
        // Runs after the property initializers above, so state is already built when it is
        // published.
        stateObserver.onNext(state)
    }

    override fun apply(
        newShadowMessage: ShadowMessage<Map<String, Any>>,
        skipStateChange: Boolean,
        deviceStateReducerUseCase: DeviceStateReducerUseCase
    ) {
        Timber.d("Applying ${newShadowMessage.version?.let { "[$it]" } ?: "local update"}")
        // With no stored shadow the new message is kept whole; otherwise it is merged into the
        // stored one.
        val deltaShadowMessage = shadow?.run {
            updateShadow(newShadowMessage, this)
        } ?: newShadowMessage
        shadow = deltaShadowMessage
        if (!skipStateChange) {
            // With skipStateChange the merged shadow is still stored, but no state change is
            // processed.
            process(ShadowUpdate(deltaShadowMessage, deviceStateReducerUseCase))
        }
    }

    private fun updateShadow(
        newShadowMessage: ShadowMessage<Map<String, Any>>,
        currentShadowMessage: ShadowMessage<Map<String, Any>>
    ): ShadowMessage<Map<String, Any>> {
        // Version and timestamp are copied as they are, so a local update with no version leaves
        // the stored version null.
        currentShadowMessage.version = newShadowMessage.version
        currentShadowMessage.timestamp = newShadowMessage.timestamp
        // A section is merged when both shadows have it; if the stored one lacks it, the new section
        // is taken as is (the state's sections are read-only, so a copy is returned).
        val desired = currentShadowMessage.state.desired?.apply {
            newShadowMessage.state.desired?.let {
                updateMap(this as MutableMap<String, Any?>, it)
            }
        } ?: newShadowMessage.state.desired
        val reported = currentShadowMessage.state.reported?.apply {
            newShadowMessage.state.reported?.let {
                updateMap(this as MutableMap<String, Any?>, it)
            }
        } ?: newShadowMessage.state.reported
        return currentShadowMessage.copy(state = ShadowState(desired = desired, reported = reported))
    }

    /**
     * Merges newMap into currentMap in place: scalars and new keys overwrite, and nested maps are
     * merged recursively on copies. For example, {a:{b:1,c:2}} merged with {a:{b:5}} gives
     * {a:{b:5,c:2}}.
     */
    private fun updateMap(currentMap: MutableMap<String, Any?>, newMap: Map<String, Any?>): Map<String, Any?> {
        newMap.forEach {
            val oldValue = currentMap[it.key]
            if (oldValue is Map<*, *>) {
                if (it.value is Map<*, *>) {
                    currentMap[it.key] = updateMap(oldValue.toMutableMap() as MutableMap<String, Any?>, it.value as Map<String, Any?>)

                } else {
                    // A nested map may only be merged with a map, and a scalar arriving over a map
                    // throws here; nothing in apply catches it.
                    throw IllegalArgumentException("Old and new map values should be of same type")
                }
            } else {
                currentMap[it.key] = it.value
            }
        }
        return currentMap
    }

}
