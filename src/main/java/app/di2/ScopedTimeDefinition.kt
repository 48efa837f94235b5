/*
 * Builds the toddler lock settings view model from the Android application, the nightlight device
 * manager and a toddler lock analytics logger.
 */
package app.di2

import app.analytics.ToddlerLockAnalytics
import app.device.settings.ToddlerLockSettingsViewModel
import connectivity.iot.NightlightDeviceManager
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScopedTimeDefinition : (Scope, ParametersHolder) -> ToddlerLockSettingsViewModel {
    override fun invoke(scope: Scope, params: ParametersHolder): ToddlerLockSettingsViewModel {
        return ToddlerLockSettingsViewModel(
            application = scope.androidApplication(),
            ioTNightlightDeviceManager = scope.get<NightlightDeviceManager<*>>(),
            logToddlerLockChanged = scope.get<ToddlerLockAnalytics>(),
        )
    }
}
