/*
 * Builds an AlarmListViewModel for Koin. The caller supplies a device address and a
 * SavedStateHandle as injection parameters, and the scope supplies the device manager, the Android
 * Application and four use cases. The object itself is the definition function, so Koin runs
 * invoke each time the view model is requested. Nothing is cached here, so every call builds a
 * fresh instance.
 */
package com.lornerel.rest

import androidx.lifecycle.SavedStateHandle

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.rest.domain.usecase.connectivity.ConnectToIoTDeviceUseCase
import com.lornerel.rest.domain.usecase.obvalor.DeleteObvaLorUseCase
import com.lornerel.rest.domain.usecase.obvalor.GetAllScheduledRoutinesUseCase
import com.lornerel.rest.domain.usecase.obvalor.StopRemotePlay
import com.lornerel.rest.domain.usecase.obvalor.UpdateEnabledObvaLorUseCase
import com.lornerel.rest.feature.remote.adult.viewModel.AlarmListViewModel

import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlarmListViewModelFactory : (Scope, ParametersHolder) -> AlarmListViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): AlarmListViewModel {
        // Read by position, so the address must be the first value the caller passes and must be a
        // String, or parameter lookup fails.
        val deviceAddress = params.elementAt<String>(0, String::class)
        val savedState = params.get<SavedStateHandle>()

        val deviceManager = scope.get<HBDevicesManager>()
        val connectToIoTDeviceUseCase = scope.get<ConnectToIoTDeviceUseCase>()
        val getAllScheduledRoutinesUseCase = scope.get<GetAllScheduledRoutinesUseCase>()
        val deleteObvaLorUseCase = scope.get<DeleteObvaLorUseCase>()
        val updateEnabledObvaLorUseCase = scope.get<UpdateEnabledObvaLorUseCase>()
        val stopRemotePlayUseCase = scope.get<StopRemotePlay>()

        val application = scope.androidApplication()

        // Arguments are positional except application, so they must stay in the constructor's
        // parameter order.
        return AlarmListViewModel(
            savedState,
            deviceAddress,
            deviceManager,
            connectToIoTDeviceUseCase,
            getAllScheduledRoutinesUseCase,
            deleteObvaLorUseCase,
            updateEnabledObvaLorUseCase,
            stopRemotePlayUseCase,
            application = application
        )
    }
}
