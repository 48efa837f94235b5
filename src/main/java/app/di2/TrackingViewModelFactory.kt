package app.di2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import lorvinia.LorviNiaSetupViewModel

internal object TrackingViewModelFactory :
    Function2<Scope, ParametersHolder, LorviNiaSetupViewModel> {
    /**
     * Reads no caller parameters; all thirteen collaborators are looked up in the scope, so a new
     * constructor argument also needs a definition there, or creation fails.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): LorviNiaSetupViewModel {
        return LorviNiaSetupViewModel(
            deviceManager = p1.get(),
            defaultSunriseAlarmRepository = p1.get(),
            createOrReplaceObvaLor = p1.get(),
            defaultMorningRoutineSteps = p1.get(),
            getSuggestedRoutineByPersona = p1.get(),
            saveQuiz = p1.get(),
            previewStateSupport = p1.get(),
            fetchSuperContent = p1.get(),
            clearPendingEvent = p1.get(),
            getAllScheduledRoutinesUseCase = p1.get(),
            getBedtimeRoutineSteps = p1.get(),
            logLorviNiaSkipped = p1.get(),
            debugOptionsDataStore = p1.get()
        )
    }
}
