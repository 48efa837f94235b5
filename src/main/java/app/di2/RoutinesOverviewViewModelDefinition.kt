/*
 * Builds ConfirmBedtimeRoutineViewModel for Koin, taking RoutinesOverviewParams from the call
 * parameters and the application and FetchSuperContent from the scope.
 */
package app.di2

import app.content.usecase.FetchSuperContent
import app.quiz.ConfirmBedtimeRoutineViewModel
import com.lornerel.rest.feature.quiz.RoutinesOverviewParams
import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RoutinesOverviewViewModelDefinition : Function2<Scope, ParametersHolder, ConfirmBedtimeRoutineViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ConfirmBedtimeRoutineViewModel {
        // component1() reads the first parameter by position, so the caller must pass
        // RoutinesOverviewParams first, for example parametersOf(params). A missing or wrongly
        // typed first value throws.
        val params: RoutinesOverviewParams = parameters.component1()
         return ConfirmBedtimeRoutineViewModel(
            scope.androidApplication(),
            params,
            scope.get<FetchSuperContent>()
        )
    }
}
