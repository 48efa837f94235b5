/*
 * Builds a PaywallIntentFactory whose only dependency is the GetMemberUseCase resolved from the
 * scope, and ignores the call parameters.
 */
package app.di2

import app.di4.GetMemberUseCase
import app.paywall2.PaywallIntentFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PushTokenRepositoryDefinition : Function2<Scope, ParametersHolder, PaywallIntentFactory> {
    override fun invoke(scope: Scope, params: ParametersHolder): PaywallIntentFactory {
        return PaywallIntentFactory(scope.get<GetMemberUseCase>())
    }
}
