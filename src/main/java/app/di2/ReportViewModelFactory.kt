/*
 * Koin factory that builds LorviRenPromptViewModel by resolving all four of its named constructor
 * arguments from the scope, appCoroutineScope among them.
 */
package app.di2

import app.lorviren.LorviRenPromptViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReportViewModelFactory : Function2<Scope, ParametersHolder, LorviRenPromptViewModel> {
    /**
     * Named arguments keep each resolved value bound to its own slot even if the constructor's
     * parameter order changes.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): LorviRenPromptViewModel =
        LorviRenPromptViewModel(
            shouldShowLorviRen = scope.get(),
            product = scope.get(),
            appCoroutineScope = scope.get(),
            logLorviRenPromptSeen = scope.get()
        )
}
