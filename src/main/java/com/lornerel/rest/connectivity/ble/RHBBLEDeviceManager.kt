/*
 * Binds a RestBLEDevice and the RHBRxAndroidBLEClient connectivity client to the HBDeviceManager
 * base, whose emitted state type is NightlightDevice.State; the overriding device property keeps
 * the narrower RestBLEDevice type visible to subclasses and callers.
 */
package com.lornerel.rest.connectivity.ble

import com.lornerel.lib.connectivity.HBDeviceManager
import com.lornerel.rest.domain.device.NightlightDevice
import com.lornerel.rest.domain.device.rest.RestBLEDevice
import io.reactivex.Completable
import io.reactivex.Observable

class RHBBLEDeviceManager(
        override val device: RestBLEDevice,
        connectivityClient: RHBRxAndroidBLEClient
) : HBDeviceManager<NightlightDevice.State>(device, connectivityClient) {
    override fun connect(): Observable<NightlightDevice.State> {
        TODO("not implemented")
    }

    override fun disconnect(): Completable {
        TODO("not implemented")
    }
}
