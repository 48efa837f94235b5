package com.lornerel.rest

import com.lornerel.rest.feature.remote.viewModel.ToddlerLockSettingsViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ToddlerLockSettingsViewModelFactory :
        (Scope, DefinitionParameters) -> ToddlerLockSettingsViewModel {

    /**
     * Takes no definition parameters; androidApplication() fails unless Koin was started with an
     * Android context.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ToddlerLockSettingsViewModel =
            ToddlerLockSettingsViewModel(
                    application = scope.androidApplication(),
                    deviceManager = scope.get(),
                    logToddlerLockChanged = scope.get()
            )

}
