/*
 * Inflates ForgotPasswordBinding from a LayoutInflater for the activity's viewBinding delegate.
 */
package com.lornerel.rest.feature.forgotPassword

import android.view.LayoutInflater
import app.databinding.ForgotPasswordBinding

internal object Inflater : (LayoutInflater) -> ForgotPasswordBinding {
    override fun invoke(inflater: LayoutInflater) = ForgotPasswordBinding.inflate(inflater)
}
