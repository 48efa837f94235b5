/*
 * Builds the SettingsViewModel for one device. The MAC address comes from the caller's first
 * parameter, while the preferences, device manager, nightlight repository and payments manager are
 * resolved from the Koin scope.
 */
package com.lornerel.rest

import com.lornerel.lib.connectivity.HBDevicesManager
import com.lornerel.lib.inAppPayments.HBInAppPaymentsManager
import com.lornerel.rest.domain.repository.NightlightRepository
import com.lornerel.rest.feature.settings.viewModel.SettingsViewModel
import com.lornerel.rest.storage.RHBPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsViewModelFactory : Function2<Scope, ParametersHolder, SettingsViewModel> {
    /**
     * Only index 0 of the parameters is read, and it must be a String. The other four dependencies
     * must be registered in the scope when this runs.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SettingsViewModel = SettingsViewModel(
        macAddress = parameters.elementAt(0, String::class),
        rhbPreferences = scope.get<RHBPreferences>(),
        devicesManager = scope.get<HBDevicesManager>(),
        nightlightRepository = scope.get<NightlightRepository>(),
        inAppPaymentsManager = scope.get<HBInAppPaymentsManager>()
    )
}
