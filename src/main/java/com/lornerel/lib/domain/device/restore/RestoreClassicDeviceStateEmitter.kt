/*
 * Turns each incoming nightlight device state into a combined state by switching to the flow the
 * factory builds for that state. Errors are logged, and the stream then ends. The latest result is
 * held as a state flow that is started eagerly in the device scope and starts from an empty
 * CombinedState.
 */
package com.lornerel.lib.domain.device.restore

import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import co.vallenor.rest.domain.repository.ContentRepository

import com.lornerel.lib.domain.device.NightlightDeviceState
import com.lornerel.lib.domain.device.shared.AbstractDeviceStateEmitterImpl
import com.lornerel.lib.domain.device.shared.AbstractDeviceStateFactory

import app.common.ContextCoroutineScope

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

import logging.AppLogger

/** Produces device state for classic Restore devices */
class RestoreClassicDeviceStateEmitter(
    deviceStateFlow: Flow<NightlightDeviceState>,
    deviceScope: ContextCoroutineScope,
    contentRepository: ContentRepository
) : AbstractDeviceStateEmitterImpl() {

    /** factory for building our DeviceState */
    val factory: AbstractDeviceStateFactory =
        RestoreClassicDeviceStateFactory(contentRepository)

    /**
     * flatMapLatest cancels the inner flow for the previous device state when a new one arrives,
     * so a slow content lookup for stale state cannot emit after newer state; after a caught error
     * the upstream completes and the state flow keeps its last value.
     */
    override val combinedState = deviceStateFlow.flatMapLatest {
        factory.createCombinedStateFlow(it)
    }.catch { e ->
        AppLogger.error(e, ignoreProductionException = true, properties = mapOf("DeviceStateEmitter" to "RestoreClassicDeviceStateEmitter")) {
            "Error while producing combined state"
        }
    }.stateIn(
        scope = deviceScope,
        started = SharingStarted.Eagerly,
        initialValue = DeviceStateEmitter.CombinedState()
    )
}
