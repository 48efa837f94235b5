/*
 * Adapts a plain function to androidx's Observer for ViewState and forwards each value to it. Two
 * instances are equal when they wrap the same function object, so equality follows the wrapped
 * lambda.
 */
package com.lornerel.rest.feature.forgotPassword

import com.lornerel.rest.feature.forgotPassword.viewModel.ForgotPasswordViewModel

internal class Observer(private val function: (ForgotPasswordViewModel.ViewState) -> Unit) : androidx.lifecycle.Observer<ForgotPasswordViewModel.ViewState> {
    override fun onChanged(value: ForgotPasswordViewModel.ViewState) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
