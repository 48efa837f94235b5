/*
 * Builds a LorviNiaSetupViewModel for Koin entirely from scope dependencies, ignoring the caller's
 * parameters.
 */
package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import lorvinia.LorviNiaSetupViewModel

internal object TrackingViewModelFactory :
    Function2<Scope, ParametersHolder, LorviNiaSetupViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): LorviNiaSetupViewModel {
        // All thirteen arguments are resolved from the scope by type and none from parameters.
        // Each therefore needs a definition reachable from this scope, or creating the view model
        // fails at the first missing one.
        return LorviNiaSetupViewModel(
            deviceManager = scope.get(),
            defaultSunriseAlarmRepository = scope.get(),
            createOrReplaceObvaLor = scope.get(),
            defaultMorningRoutineSteps = scope.get(),
            getSuggestedRoutineByPersona = scope.get(),
            saveQuiz = scope.get(),
            previewStateSupport = scope.get(),
            fetchSuperContent = scope.get(),
            clearPendingEvent = scope.get(),
            getAllScheduledRoutinesUseCase = scope.get(),
            getBedtimeRoutineSteps = scope.get(),
            logLorviNiaSkipped = scope.get(),
            debugOptionsDataStore = scope.get()
        )
    }
}
