/*
 * Streams the device clock settings as ClockSettings, wrapping each in Value; an upstream error is
 * logged and ends the stream with a single Unavailable.
 */
package com.lornerel.rest.feature.settings.usecase

import co.vallenor.rest.domain.device.state.DeviceStateEmitter
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.mapLatest
import logging.AppLogger

class ObserveClockSettings(
    private val deviceStateEmitter: DeviceStateEmitter,
) {

    /**
     * The cast widens Value to ClockSettings so catch can emit Unavailable into the same flow.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    operator fun invoke(): Flow<ClockSettings> = deviceStateEmitter.getClockSettings()
        .mapLatest { ClockSettings.Value(it) as ClockSettings }
        .catch { AppLogger.error(it) { "ObserveClockSettings failed" }; emit(ClockSettings.Unavailable) }
        .distinctUntilChanged()
}
