/*
 * Koin definition producing a SaveRestoreBedtimeRoutineViewModel from caller-supplied
 * BedtimeRoutineSaveParams and four scope-resolved dependencies.
 */
package app.di2

import app.quiz.SaveRestoreBedtimeRoutineViewModel
import com.lornerel.rest.feature.quiz.BedtimeRoutineSaveParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class BedtimeRoutineViewModelDefinition : (Scope, ParametersHolder) -> SaveRestoreBedtimeRoutineViewModel {
    companion object {
        val instance = BedtimeRoutineViewModelDefinition()
    }

    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): SaveRestoreBedtimeRoutineViewModel {
        // This is the same parameter type the BedtimeRoutineViewModel definition reads, so one
        // BedtimeRoutineSaveParams value can feed either view model.
        val saveParams = params.get<BedtimeRoutineSaveParams>()
        return SaveRestoreBedtimeRoutineViewModel(
            saveParams,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
    }
}
