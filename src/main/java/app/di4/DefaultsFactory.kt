/*
 * Hands Koin a fresh DeleteMessagesUseCase built with no dependencies. Neither the scope nor the
 * parameters are used, and each invocation makes a new object.
 */
package app.di4

import com.lornerel.rest.domain.usecase.messagecenter.DeleteMessagesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DefaultsFactory : Function2<Scope, ParametersHolder, DeleteMessagesUseCase> {

    override fun invoke(_singleScope: Scope, _param: ParametersHolder): DeleteMessagesUseCase =
        DeleteMessagesUseCase()

    companion object {
        val instance = DefaultsFactory()
    }
}
