package app.di2

import app.api.AppPreferences
import app.api.FirmwareRequirementChecker
import app.autoconnect2.AutoConnectViewModel
import autoconnect.AutoConnectHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AccountViewModelDefinition : Function2<Scope, ParametersHolder, AutoConnectViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): AutoConnectViewModel {
        // Named arguments keep each dependency bound to its parameter regardless of order; all
        // three must be resolvable.
        return AutoConnectViewModel(
            checker = scope.get<FirmwareRequirementChecker>(),
            appPreferences = scope.get<AppPreferences>(),
            autoConnectHelper = scope.get<AutoConnectHelper>()
        )
    }
}
