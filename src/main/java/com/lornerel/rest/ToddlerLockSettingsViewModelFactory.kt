/*
 * Builds a ToddlerLockSettingsViewModel from the registered Android Application, a nightlight
 * device manager and a logToddlerLockChanged dependency; injection parameters are ignored.
 */
package com.lornerel.rest

import com.lornerel.rest.feature.remote.viewModel.ToddlerLockSettingsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ToddlerLockSettingsViewModelFactory :
        (Scope, ParametersHolder) -> ToddlerLockSettingsViewModel {

    /**
     * Each argument is resolved by the constructor's parameter type, so the scope must hold a
     * definition for each, and androidApplication() needs Koin started with an Android context.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ToddlerLockSettingsViewModel =
            ToddlerLockSettingsViewModel(
                    application = scope.androidApplication(),
                    ioTNightlightDeviceManager = scope.get(),
                    logToddlerLockChanged = scope.get()
            )

}
