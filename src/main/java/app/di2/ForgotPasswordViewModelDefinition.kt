/*
 * Builds ForgotPasswordViewModel from a caller-supplied key plus the SavedStateHandle and
 * ResetPassword use case resolved in the Koin scope.
 */
package app.di2

import androidx.lifecycle.SavedStateHandle
import usecase.ResetPassword
import com.lornerel.rest.feature.forgotPassword.viewModel.ForgotPasswordViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ForgotPasswordViewModelDefinition : Definition<ForgotPasswordViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ForgotPasswordViewModel {
        // The key is read by position, so callers must pass it as the first parameter; if no
        // parameter is passed, the lookup throws.
        return ForgotPasswordViewModel(
            paramKey = parameters.elementAt(0, String::class),
            savedStateHandle = scope.get<SavedStateHandle>(),
            resetPassword = scope.get<ResetPassword>(),
        )
    }
}
