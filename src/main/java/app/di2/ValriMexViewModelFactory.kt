/*
 * Builds a CueSetupViewModel for Koin from five dependencies taken from the scope, with no caller
 * parameters.
 */
package app.di2

import com.lornerel.rest.feature.remote.adult.valrimex.CueSetupViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ValriMexViewModelFactory : Function2<Scope, ParametersHolder, CueSetupViewModel> {
    /**
     * Each of the five arguments is matched to a scope definition by its declared type, so adding
     * a constructor parameter means adding a matching definition to the scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CueSetupViewModel {
        // Dependencies are resolved in the order written here, not in constructor order.
        return CueSetupViewModel(
            getCuesAudioLightComboList = scope.get(),
            fetchSuperContent = scope.get(),
            createNewCue = scope.get(),
            previewStateSupport = scope.get(),
            clearPendingEvent = scope.get()
        )
    }
}
