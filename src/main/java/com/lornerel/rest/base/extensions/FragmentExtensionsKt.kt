/*
 * Resolves, by MAC address, the remote view model that fits the connected device type, and swaps
 * fragments in R.id.fragmentContainer. HBDevicesManager is asked for the device, and the device's
 * class picks the Koin view model. Both loaders return a Lazy, so the MAC is read and the lookup
 * runs only on first access. An unknown or missing device throws IllegalStateException at that
 * point.
 */
package com.lornerel.rest.base.extensions

import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.HBProduct
import com.lornerel.lib.domain.device.HBIoTDevice
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.R
import com.lornerel.rest.analytics.RHBAnalyticsManager
import com.lornerel.rest.base.viewModel.DeviceRemote
import com.lornerel.rest.connectivity.ScopedIotDeviceBoundViewModel
import com.lornerel.rest.createScopeFor
import com.lornerel.rest.domain.device.evvaVik.EvvaVikDevice
import com.lornerel.rest.domain.device.cyvoBex.CyvoBexV1Device
import com.lornerel.rest.domain.device.restore.RestoreDevice
import com.lornerel.rest.feature.remote.evvaVik.viewModel.EvvaVikRemoteViewModel
import com.lornerel.rest.feature.remote.cyvoBex.viewModel.CyvoBexRemoteViewModel
import com.lornerel.rest.feature.remote.restore.viewModel.RestoreRemoteViewModel
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getActivityViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.parametersOf
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

/**
 * Resolves view models in this activity's own ViewModelStore.
 */
@OptIn(KoinInternalApi::class)
fun FragmentActivity.remoteLoader(macAddressSource: () -> String) = lazy {
    // macAddressSource is called again in each branch, so it must return the same MAC every time.
    // A MAC with no entry gives null and falls to the else branch.
    val foundDevice = getKoin().get<HBDevicesManager>()[macAddressSource()]?.device
    when (foundDevice) {
        is RestoreDevice -> getViewModel<RestoreRemoteViewModel> { parametersOf(macAddressSource()) }
        is EvvaVikDevice -> getViewModel<EvvaVikRemoteViewModel> { parametersOf(macAddressSource()) }
        is CyvoBexV1Device -> getViewModel<CyvoBexRemoteViewModel> { parametersOf(macAddressSource()) }
        is HBIoTDevice -> {
            // An HBIoTDevice without an ioTDevice throws IllegalArgumentException here.
            val iotDevice: IoTDevice =
                requireNotNull(foundDevice.ioTDevice) { "iotDevice required" }
            // This view model is resolved with the Koin scope created for the IoT device, not with
            // the MAC as a parameter.
            resolveViewModel(
                ScopedIotDeviceBoundViewModel::class, viewModelStore, null, defaultExtras(this), null,
                iotDevice.createScopeFor().scope, null
            )
        }
        else -> throw IllegalStateException("$foundDevice is UnknownDeviceType with MAC of ${macAddressSource()}")
    } as DeviceRemote
}

/**
 * Resolves view models in the hosting activity's store, so all fragments of that activity share
 * one instance per type.
 */
fun Fragment.sharedRemoteLoader(macAddressSource: () -> String) = lazy {
    // run binds the MAC to this, so the lookup and the parameters use one read of it.
    macAddressSource().run {
        val foundDevice = getKoin().get<HBDevicesManager>()[this]?.device
        when (foundDevice) {
            is RestoreDevice -> getActivityViewModel<RestoreRemoteViewModel> { parametersOf(this) }
            is EvvaVikDevice -> getActivityViewModel<EvvaVikRemoteViewModel> { parametersOf(this) }
            is CyvoBexV1Device -> getActivityViewModel<CyvoBexRemoteViewModel> { parametersOf(this) }
            is HBIoTDevice -> getActivityViewModel<ScopedIotDeviceBoundViewModel> { parametersOf(this) }
            else -> throw IllegalStateException("$foundDevice is UnknownDeviceType with MAC of ${macAddressSource()}")
        } as DeviceRemote
    }
}

// Only replaces the container when it doesn't already hold a T
inline fun <reified T : Fragment> FragmentActivity.executeMenuItem(
    menuItem: MenuItem,
    product: HBProduct,
    analyticsManager: RHBAnalyticsManager,
    fragmentCreate: () -> T
): Boolean {
    // When the container already holds a T, nothing is logged and fragmentCreate is never called.
    return when (supportFragmentManager.findFragmentById(R.id.fragmentContainer)) {
        is T -> true
        else -> {
            analyticsManager.logTapTapped(product, menuItem.title.toString())

            // commit() is asynchronous, so the new fragment is not in the container right after
            // this returns.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragmentCreate())
                .commit()

            // The result is true in both branches, so the menu tap is always reported as handled.
            true
        }
    }
}

/**
 * Same check and replace as executeMenuItem, without the analytics call.
 */
inline fun <reified T : Fragment> FragmentActivity.replaceMainFragment(
    fragmentCreate: () -> T
): Boolean {
    return when (supportFragmentManager.findFragmentById(R.id.fragmentContainer)) {
        is T -> true
        else -> {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, fragmentCreate())
                .commit()

            true
        }
    }
}
