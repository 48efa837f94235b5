package com.lornerel.rest.feature.forgotPassword

import android.view.LayoutInflater
import app.databinding.ActivityForgotPasswordBinding

internal object Inflater : (LayoutInflater) -> ActivityForgotPasswordBinding {
    /**
     * Passed to viewBinding to inflate the binding with the activity's inflater.
     */
    override fun invoke(inflater: LayoutInflater) = ActivityForgotPasswordBinding.inflate(inflater)
}
