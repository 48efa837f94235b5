/*
 * Builds GeneralSettingsViewModel from the first caller parameter, read as a String, and thirteen
 * more positional arguments that the scope resolves by the types the constructor expects.
 */
package app.di2

import app.common.DefaultCoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import settings.GeneralSettingsViewModel

internal object ViewModelWithIdFactory : (Scope, ParametersHolder) -> GeneralSettingsViewModel {
    /**
     * None of the arguments are named, so their order must match the constructor's parameter
     * order.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): GeneralSettingsViewModel =
        GeneralSettingsViewModel(
            params.elementAt(0, String::class),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get<DefaultCoroutineScope>(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
