/*
 * Supplies a new FetchMessagesUseCase on each call, built without arguments. The scope and the
 * parameters are both left untouched.
 */
package app.di4

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EmptyServiceFactory : Function2<Scope, ParametersHolder, FetchMessagesUseCase> {

    override fun invoke(_singleScope: Scope, _param: ParametersHolder): FetchMessagesUseCase =
        FetchMessagesUseCase()

    companion object {
        val instance = EmptyServiceFactory()
    }
}
