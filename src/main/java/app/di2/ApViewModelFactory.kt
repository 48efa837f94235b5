/*
 * Builds a MessagesViewModel for Koin. Every constructor dependency is resolved from the scope,
 * and the passed parameters are ignored.
 */
package app.di2

import app.messages.MessagesViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ApViewModelFactory : Function2<Scope, ParametersHolder, MessagesViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MessagesViewModel {
        // Each get() resolves by the declared type of its named argument.
        return MessagesViewModel(
            product = scope.get(),
            fetchMessagesUseCase = scope.get(),
            deleteMessagesUseCase = scope.get()
        )
    }

}
