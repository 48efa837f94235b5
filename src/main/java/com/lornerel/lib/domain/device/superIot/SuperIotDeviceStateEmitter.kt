/*
 * Exposes the latest combined state of one SuperIot device as a StateFlow. Each
 * NightlightDeviceState snapshot from the device flow is handed to a SuperIotStateFactory.
 * flatMapLatest cancels the previous snapshot's combined flow when a new snapshot arrives. The
 * result is shared eagerly in deviceScope and starts from an empty CombinedState until the first
 * combined value.
 */
package com.lornerel.lib.domain.device.superIot

import app.common.ContextCoroutineScope
import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.repository.DebugOptionsRepository
import co.vallenor.rest.domain.repository.ScheduledRoutinesRepository
import co.vallenor.rest.domain.repository.SuperContentRepository
import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.device.shared.AbstractDeviceStateEmitterImpl
import com.lornerel.lib.domain.device.shared.AbstractDeviceStateFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import logging.AppLogger

internal class SuperIotDeviceStateEmitter(
    deviceStateFlow: Flow<NightlightDeviceState>,
    deviceScope: ContextCoroutineScope,
    superContentRepository: SuperContentRepository,
    scheduledRoutinesRepository: ScheduledRoutinesRepository,
    debugOptionsRepository: DebugOptionsRepository,
) : AbstractDeviceStateEmitterImpl() {

    private val contentRepository = superContentRepository
    /**
     * Built once per emitter from the injected repositories and reused for every snapshot.
     */
    val factory: AbstractDeviceStateFactory = SuperIotStateFactory(
        contentRepository,
        scheduledRoutinesRepository,
        debugOptionsRepository,
    )

    override val combinedState: StateFlow<DeviceStateEmitter.CombinedState> = deviceStateFlow.flatMapLatest {
        factory.createCombinedStateFlow(it)
    }.catch {
        // An error anywhere upstream, including in the factory's builders, is logged here and ends
        // the upstream flow. The StateFlow then keeps its last value instead of failing its
        // collectors.
        AppLogger.postLogs(it, true, properties = mapOf("DeviceStateEmitter" to "SuperIotDeviceStateEmitter")) {
            "Error while producing combined state"
        }
    }
        .stateIn(
            scope = deviceScope,
            started = SharingStarted.Eagerly,
            initialValue = DeviceStateEmitter.CombinedState(),
        )
}
