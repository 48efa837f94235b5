/*
 * Streams the device's toddler lock state as ChildLockState, wrapping each value in Value. Any
 * upstream error is logged and replaced by one Unavailable emission, after which the flow ends.
 */
package com.lornerel.rest.feature.settings.usecase

import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import logging.AppLogger

class ObserveChildLockState(
    private val deviceStateEmitter: DeviceStateEmitter,
) {

    /**
     * distinctUntilChanged lets consecutive equal states through only once.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    operator fun invoke(): Flow<ChildLockState> = deviceStateEmitter.getToddlerLockState()
        .mapLatest { ChildLockState.Value(it) as ChildLockState }
        .catch { AppLogger.error(it) { "ObserveLockSettings failed" }; emit(ChildLockState.Unavailable) }
        .distinctUntilChanged()
}
