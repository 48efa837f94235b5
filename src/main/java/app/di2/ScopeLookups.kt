package app.di2

import app.core.DeviceStateFlow
import co.vallenor.rest.domain.model.BuildInfo
import co.vallenor.rest.domain.model.BuildType
import org.koin.core.scope.Scope

// The scope id holds the device's MAC address
fun Scope.getDeviceMac() = id
/**
 * Enabled for MONITOR builds even when debuggable; any other build type is enabled only when not
 * debug.
 */
fun isEmbraceEnabled(buildInfo: BuildInfo): Boolean = buildInfo.type == BuildType.MONITOR || !buildInfo.isDebug

fun Scope.getAuthService(): DeviceStateFlow = get()
