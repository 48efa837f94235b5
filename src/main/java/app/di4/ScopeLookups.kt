package app.di4

import app.common.DefaultCoroutineScope
import org.koin.core.scope.Scope

/**
 * Resolves the DefaultCoroutineScope bound for this scope; Koin fails if none is defined.
 */
fun Scope.getBridgeService(): DefaultCoroutineScope = get()

// A device scope's id is the device's MAC address.
fun Scope.getDeviceMac(): String = id
