/*
 * Runs every handler in lazyState concurrently, one child coroutine each, and suspends until all
 * finish.
 */
package com.lornerel.lib.connectivity.iot.device

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal suspend fun RHBSuperIotDeviceManager.listenDispatchOnDeviceConnected() = coroutineScope {
    // If lazyState is empty, nothing is launched and joinAll returns at once.
    lazyState.map { eventHandler ->
        launch { listenDispatchEventHandlerLaunch(eventHandler, this@listenDispatchOnDeviceConnected) }
    }.joinAll()
}
