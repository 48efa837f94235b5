/*
 * Builds the Intent that opens a device's remote screen, choosing the activity from the device's
 * product type. The Context extension resolves the MAC address through the devices manager to a
 * registered device's IoT record, then passes that record to the product-based builder. Older
 * products get an activity intent with the MAC address in an extra. Newer ones are converted to
 * the app-side device record and passed to that activity's own createIntent. Unregistered devices
 * and unsupported products throw IllegalStateException.
 */
package com.lornerel.rest.feature.remote

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.feature.remote.adult.AdultRemoteActivity
import com.lornerel.rest.feature.remote.evvaVik.EvvaVikRemoteActivity
import com.lornerel.rest.feature.remote.cyvoBex.CyvoBexRemoteActivity
import com.lornerel.rest.feature.remote.restore.RestoreRemoteActivity
import com.lornerel.rest.feature.remote.riot.RiotRemoteActivity
import org.jetbrains.anko.intentFor
import app.routine4.IoTDeviceImpl

/**
 * Makes remote activity intent.
 */
fun Context.makeRemoteIntent(devicesManager: HBDevicesManager, macAddress: String, uri: Uri? = null): Intent {

    // The as? cast gives null instead of throwing when the registered device is not an
    // HBIoTDevice, so that case ends in the same exception as an unknown MAC address.
    val device = devicesManager[macAddress]?.device as? HBIoTDevice<*, *, *>?
    val ioTDevice = device?.ioTDevice

    if (device == null || ioTDevice == null) {
        throw IllegalStateException("DeviceManager for $macAddress is not registered")
    }

    return makeRemoteIntent(this, ioTDevice, uri)
}

/**
 * Makes remote activity intent.
 */
fun makeRemoteIntent(context: Context, ioTDevice: IoTDevice, uri: Uri? = null): Intent {

    return when (ioTDevice.hbProduct) {
        HBProduct.RESTORE ->
            context.intentFor<RestoreRemoteActivity>("RestoreRemoteActivity.extra.mac_address" to ioTDevice.macAddress)
                    .setData(uri)

        // Unlike every other branch, this one does not attach the uri, so a REST_PLUS remote never
        // receives it.
        HBProduct.REST_PLUS ->
            context.intentFor<CyvoBexRemoteActivity>("CyvoBexRemoteActivity.extra.mac_address" to ioTDevice.macAddress)

        HBProduct.REST_MINI ->
            context.intentFor<EvvaVikRemoteActivity>("EvvaVikRemoteActivity.extra.mac_address" to ioTDevice.macAddress)
                    .setData(uri)

        HBProduct.RESTORE_IOT -> AdultRemoteActivity.createIntent(context, ioTDevice.toAppIoTDevice(), uri)

        // Both Riot products open the same remote screen.
        HBProduct.RIOT, HBProduct.RIOT_PLUS -> RiotRemoteActivity.createIntent(context, ioTDevice.toAppIoTDevice(), uri)

        else -> throw IllegalStateException("${ioTDevice.hbProduct} remote not supported")
    }
}

/**
 * The lib device record as the app-side device the compose remotes take (same fields; a missing
 * hardware version becomes "").
 */
private fun IoTDevice.toAppIoTDevice(): app.routine4.IoTDevice =
    IoTDeviceImpl(
        id = id,
        name = name,
        email = email,
        memberId = memberId,
        owner = owner,
        product = product,
        thingName = thingName,
        macAddress = macAddress,
        hardwareVersion = hardwareVersion.orEmpty(),
    )
