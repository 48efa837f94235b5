package com.lornerel.rest.feature.forgotPassword

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

// Supplies the saved-state key under which the view model finds its Params
internal object ParamsKeyProvider : () -> ParametersHolder {
    /**
     * Must equal the key used by ForgotPasswordActivity.createIntent.
     */
    override fun invoke() = parametersOf("ForgotPasswordActivity.params.key")
}
