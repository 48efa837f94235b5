/*
 * Supplies ResetPassword, which wraps the AccountRepository resolved from the scope.
 */
package app.di4

import usecase.ResetPassword
import app.api.AccountRepository
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResetPasswordDefinition: Lambda<ResetPassword>(2), Function2<Scope, ParametersHolder, ResetPassword> {
    public override fun invoke(scope: Scope, parameters: ParametersHolder): ResetPassword {
        // The constructor takes one argument, and the ParametersHolder is never read.
        return ResetPassword(scope.get<AccountRepository>())
    }
}
