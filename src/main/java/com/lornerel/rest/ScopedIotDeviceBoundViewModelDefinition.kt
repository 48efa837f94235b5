/*
 * Builds a ScopedIotDeviceBoundViewModel bound to one IoT device. Only the SavedStateHandle comes
 * from the caller's parameters. Everything else, including the IoTDevice and the Application, is
 * resolved from the scope this definition runs in, so that scope must be able to supply an
 * IoTDevice.
 */
package com.lornerel.rest

import android.app.Application

import androidx.lifecycle.SavedStateHandle

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.lib.domain.repository.ContentRepository
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.connectivity.ScopedIotDeviceBoundViewModel
import com.lornerel.rest.domain.repository.PlayHistoryRepository
import com.lornerel.rest.domain.usecase.LogAppControl
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The scope itself is passed to the view model as scope, so the view model can reach the same
 * scope that supplied its device. The Application is found with get() like the other dependencies,
 * not with androidApplication().
 */
internal val ScopedIotDeviceBoundViewModelDefinition: Scope.(ParametersHolder) -> ScopedIotDeviceBoundViewModel = {

    val device: IoTDevice = get()
    val app: Application = get()
    val handle: SavedStateHandle = it.get()
    val devicesManager: HBDevicesManager = get()
    val payments: HBInAppPaymentsManager = get()
    val contentRepository: ContentRepository = get()
    val playHistoryRepository: PlayHistoryRepository = get()
    val logAppControl: LogAppControl = get()
    val connectToIoTDeviceUseCase: ConnectToIoTDeviceUseCase = get()

    ScopedIotDeviceBoundViewModel(
        scope = this,
        device = device,
        application = app,
        handle = handle,
        devicesManager = devicesManager,
        payments = payments,
        contentRepository = contentRepository,
        playHistoryRepository = playHistoryRepository,
        logAppControl = logAppControl,
        connectToIoTDeviceUseCase = connectToIoTDeviceUseCase
    )
}
