/*
 * Provides AddSecondaryUser backed by the AccountRepository from the calling scope, and ignores
 * the parameters. HandlerFactory draws on the same repository type.
 */
package app.di4

import app.api.AccountRepository
import app.settings2.AddSecondaryUser
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MapperFactory : Function2<Scope, ParametersHolder, AddSecondaryUser> {

    override fun invoke(_singleScope: Scope, _param: ParametersHolder): AddSecondaryUser =
        AddSecondaryUser(_singleScope.get<AccountRepository>())

    companion object {
        val instance = MapperFactory()
    }
}
