package com.lornerel.rest.feature.forgotPassword

import k60.ParametersHolder
import k60.paramsOf

// Supplies the saved-state key under which the view model finds its Params
internal object ParamsKeyProvider : () -> ParametersHolder {
    /**
     * Must equal the key used by ForgotPasswordActivity.createIntent.
     */
    override fun invoke() = paramsOf("ForgotPasswordActivity.params.key")
}
