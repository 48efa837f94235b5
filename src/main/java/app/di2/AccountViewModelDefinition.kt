/*
 * Builds an AutoConnectViewModel for Koin from three dependencies resolved in the given scope and
 * ignores the call parameters, so each call constructs a new view model.
 */
package app.di2

import app.di.AppSettings
import app.api.FirmwareRequirementChecker
import app.autoconnect2.AutoConnectViewModel
import autoconnect.AutoConnectHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AccountViewModelDefinition : Function2<Scope, ParametersHolder, AutoConnectViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): AutoConnectViewModel {
        // The checker is passed as appConfigRepository and AppSettings as configRepository.
        return AutoConnectViewModel(
            appConfigRepository = scope.get<FirmwareRequirementChecker>(),
            configRepository = scope.get<AppSettings>(),
            autoConnectHelper = scope.get<AutoConnectHelper>()
        )
    }
}
