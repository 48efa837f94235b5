/*
 * Suspends until the device state has reported the toddler lock turn-on mode as NEVER more than
 * ignoreFirstCount times, then returns that mode.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.connectivity.HBDeviceManager
import com.lornerel.rest.domain.protocol.shadow.shared.ToddlerLock
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

/**
 * Flow errors are swallowed, so a failed or completed flow yields null; ignoreFirstCount must not
 * be negative.
 */
suspend fun HBDeviceManager<*>.firstToddlerLockTurnOnMode(ignoreFirstCount: Int) =
    device.stateFlow
        .catch { e -> }
        .map { it.toddlerLockTurnOnMode }
        .filter { it == ToddlerLock.TurnOnMode.NEVER }
        .drop(ignoreFirstCount)
        .firstOrNull()
