/*
 * Supplies MessageUrlProvider as a MessageCenterUrlProvider built on the Application resolved from
 * the Koin scope; resolution throws if no Application is registered.
 */
package app.di2

import android.app.Application
import app.repository.MessageCenterUrlProvider
import app.repository.MessageUrlProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ApplicationServiceDefinition : Definition<MessageUrlProvider> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MessageUrlProvider {
        return MessageCenterUrlProvider(application = scope.get<Application>())
    }
}
