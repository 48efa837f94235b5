package app.di2

import com.lornerel.rest.feature.remote.adult.valrimex.CueSetupViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ValriMexViewModelFactory : Function2<Scope, ParametersHolder, CueSetupViewModel> {
    /**
     * Reads no caller parameters; all five use cases must be declared in the scope, or creation
     * fails.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): CueSetupViewModel {
        // Dependencies are resolved in the order written here, not in constructor order.
        return CueSetupViewModel(
            getCuesAudioLightComboList = p1.get(),
            fetchSuperContent = p1.get(),
            createNewCue = p1.get(),
            previewStateSupport = p1.get(),
            clearPendingEvent = p1.get()
        )
    }
}
