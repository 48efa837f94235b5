/*
 * Builds an EditZalteLioViewModel. The device and the other dependencies come from the Koin scope;
 * only the SavedStateHandle is passed by the caller.
 */
package com.lornerel.rest

import androidx.lifecycle.SavedStateHandle

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.domain.model.iot.IoTDevice
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.feature.remote.adult.viewModel.EditZalteLioViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditZalteLioViewModelFactory : (Scope, ParametersHolder) -> EditZalteLioViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): EditZalteLioViewModel {
        // Resolved from the scope rather than from the parameters, so an IoTDevice definition must
        // be reachable from this scope when the view model is created, or resolution fails.
        val currentDevice: IoTDevice =  scope.get()
        val savedState = params.get<SavedStateHandle>()
        val application = scope.androidApplication()
        val deviceManager = scope.get<HBDevicesManager>()
        val connectToIoTDeviceUseCase = scope.get<ConnectToIoTDeviceUseCase>()

        return EditZalteLioViewModel(
            currentDevice,
            savedState,
            application,
            deviceManager,
            connectToIoTDeviceUseCase
        )
    }
}
