/*
 * Supplies a Koin definition function that builds an EmailTakenUseCase from the AccountRepository
 * resolved in the calling scope.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.api.AccountRepository
import usecase.EmailTakenUseCase

internal object FactoryWrapperFactory : (Scope, ParametersHolder) -> EmailTakenUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EmailTakenUseCase {
        return EmailTakenUseCase(scope.get<AccountRepository>())
    }
}
