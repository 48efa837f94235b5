/*
 * Callable that closes a device scope only while it is still active.
 */
package com.lornerel.lib.di

import com.lornerel.lib.domain.model.iot.IoTDevice

internal class ScopeCloser : (IoTDevice, DeviceScope) -> Unit
{
    override fun invoke(ioTDevice: IoTDevice, scope: DeviceScope)
    {
        if (scope.isActive) scope.closeScope()
    }
}
