package app.di2

import androidscope.contextOf
import app.quiz.BedtimeRoutineOverviewViewModel
import com.lornerel.rest.feature.quiz.BedtimeRoutineOverviewParams
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BedtimeRoutineOverviewViewModelDefinition :
    Function2<Scope, ParametersHolder, BedtimeRoutineOverviewViewModel> {
    override fun invoke(p1: Scope, p2: ParametersHolder): BedtimeRoutineOverviewViewModel {
        // The first caller parameter must be a BedtimeRoutineOverviewParams; it is passed in as
        // the saved state handle.
        val params = p2.elementAt<BedtimeRoutineOverviewParams>(0, BedtimeRoutineOverviewParams::class)
        return BedtimeRoutineOverviewViewModel(
            appContext = p1.contextOf(),
            savedStateHandle = params,
            getRoutineUseCase = p1.get()
        )
    }
}
