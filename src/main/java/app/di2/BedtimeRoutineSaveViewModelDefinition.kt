/*
 * Koin definition that creates a BedtimeRoutineViewModel, taking BedtimeRoutineSaveParams from the
 * injection parameters and every other argument from the resolving scope.
 */
package app.di2

import app.quiz.BedtimeRoutineViewModel
import com.lornerel.rest.feature.quiz.BedtimeRoutineSaveParams
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class BedtimeRoutineSaveViewModelDefinition : (Scope, ParametersHolder) -> BedtimeRoutineViewModel {
    companion object {
        val instance = BedtimeRoutineSaveViewModelDefinition()
    }

    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): BedtimeRoutineViewModel {
        val saveParams = params.get<BedtimeRoutineSaveParams>()
        // Scope lookups resolve by each constructor parameter's type, so argument order matters;
        // the fifth argument comes from getDeviceMac and the eighth is the Application registered
        // with Koin.
        return BedtimeRoutineViewModel(
            saveParams,
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.getDeviceMac(),
            scope.get(),
            scope.get(),
            scope.androidApplication(),
            scope.get()
        )
    }
}
