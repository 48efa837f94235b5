/*
 * Builds a MessageNotificationsViewModel for Koin by resolving fetchMessagesUseCase and user from
 * the scope. The parameters holder is not read.
 */
package app.di2

import nordafen.MessageNotificationsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ProfileViewModelFactory : Function2<Scope, ParametersHolder, MessageNotificationsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MessageNotificationsViewModel {
        return MessageNotificationsViewModel(
            fetchMessagesUseCase = scope.get(),
            user = scope.get()
        )
    }

}
