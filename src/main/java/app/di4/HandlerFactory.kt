/*
 * Builds GetMemberUseCase from the AppPreferences and AccountRepository resolved in the scope,
 * passed in that order to its constructor. The call parameters are ignored.
 */
package app.di4

import app.api.AccountRepository
import app.api.AppPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HandlerFactory : Function2<Scope, ParametersHolder, GetMemberUseCase> {

    override fun invoke(_singleScope: Scope, _param: ParametersHolder): GetMemberUseCase =
        GetMemberUseCase(_singleScope.get<AppPreferences>(), _singleScope.get<AccountRepository>())

    companion object {
        val instance = HandlerFactory()
    }
}
