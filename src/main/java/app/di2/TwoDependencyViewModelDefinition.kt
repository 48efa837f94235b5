/*
 * Builds ResetPasswordViewModel from the AccountRepository and SubscriptionRepository resolved in
 * the Koin scope, passed in as memberRepository and inAppPaymentsManager respectively. Caller
 * parameters are not read.
 */
package app.di2

import app.api.AccountRepository
import app.resetpassword.ResetPasswordViewModel
import co.vallenor.rest.domain.SubscriptionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TwoDependencyViewModelDefinition : Definition<ResetPasswordViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ResetPasswordViewModel {
        return ResetPasswordViewModel(
            memberRepository = scope.get<AccountRepository>(),
            inAppPaymentsManager = scope.get<SubscriptionRepository>(),
        )
    }
}
