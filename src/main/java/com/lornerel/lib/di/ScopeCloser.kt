package com.lornerel.lib.di

import j5.IoTDevice

internal class ScopeCloser : (IoTDevice, DeviceScope) -> Unit
{
    override fun invoke(ioTDevice: IoTDevice, scope: DeviceScope)
    {
        // Skips scopes that are already inactive, so closeAll can run repeatedly.
        if (scope.isActive) scope.close()
    }
}
