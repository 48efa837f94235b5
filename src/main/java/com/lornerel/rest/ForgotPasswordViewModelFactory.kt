/*
 * Supplies a ForgotPasswordViewModel with a key string from the caller, and with the
 * SavedStateHandle and ResetPassword use case from the scope.
 */
package com.lornerel.rest

import androidx.lifecycle.SavedStateHandle
import usecase.ResetPassword
import com.lornerel.rest.feature.forgotPassword.viewModel.ForgotPasswordViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ForgotPasswordViewModelFactory : Function2<Scope, ParametersHolder, ForgotPasswordViewModel> {
    /**
     * paramKey must be the first parameter and must be a String. The SavedStateHandle is resolved
     * from the scope, not passed in by the caller.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ForgotPasswordViewModel = ForgotPasswordViewModel(
        paramKey = parameters.elementAt(0, String::class),
        savedStateHandle = scope.get<SavedStateHandle>(),
        resetPassword = scope.get<ResetPassword>()
    )
}
