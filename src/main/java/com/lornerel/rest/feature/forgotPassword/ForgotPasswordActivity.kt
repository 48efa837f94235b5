/*
 * Runs the forgot-password screen, reacting to each ViewState the ForgotPasswordViewModel
 * publishes. Tapping reset only asks the view model to validate the email. The observer then sees
 * isEmailValid = true and calls back to start the reset request, so every step passes through the
 * state flow. Each dialog opened from a one-off state is followed by resetState, which returns the
 * flow to its default value.
 */
package com.lornerel.rest.feature.forgotPassword

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.asLiveData
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import com.jalvibex.library.Jalvibex
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.feature.forgotPassword.viewModel.ForgotPasswordViewModel
import com.lornerel.rest.util.UIUtils
import com.lornerel.rest.base.delegates.viewBinding
import intents.IntentFactory
import app.databinding.ForgotPasswordBinding
import org.koin.androidx.viewmodel.ext.android.viewModel

class ForgotPasswordActivity : RHBActivity() {

    /**
     * Koin builds the view model with the key from ParamsKeyProvider, so it reads the Params
     * stored under that key.
     */
    private val viewModel: ForgotPasswordViewModel by viewModel(parameters = ParamsKeyProvider)
    private val binding: ForgotPasswordBinding by viewBinding(Inflater)

    override val displayHomeAsUpEnabled = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeState()
        setupClickListeners()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Marks this layout's views as secure in Jalvibex once onCreate has finished.
        Jalvibex.addSecureViews(R.layout.activity_forgot_password, this)
    }

    /**** State ****/
    private fun observeState() {
        // This is the package's own Observer wrapper, not androidx's. A new observer, for example
        // after rotation, gets the current value at once, which is why one-off states are reset
        // after use.
        viewModel.state.asLiveData().observe(this@ForgotPasswordActivity, Observer { state ->
            state.email?.let { email ->
                binding.emailEditText.setText(email)
            }
            // Decided on every emission, so any state without isLoading, such as a result,
            // dismisses the loading dialog.
            if (state.isLoading) showLoadingDialog()
            else dismissLoadingDialog()

            // isEmailValid is null in every state except the one validateEmail sets. Example: a
            // reset returning false gives showSuccess = false and error = false, so nothing shows
            // beyond dismissing the loading dialog.
            when (state.isEmailValid) {
                true -> submitEmail()
                false -> showInvalidEmailDialog()
                else -> {
                    if (state.showSuccess) showCheckEmailDialog()
                    else if (state.error) showGenericErrorDialog()
                }
            }
        })
    }

    /*** Handlers ***/
    private fun setupClickListeners() {
        binding.resetButton.setOnClickListener {
            onResetClicked(it)
        }
    }

    /**
     * Validation only; the request itself starts from the observer through submitEmail.
     */
    private fun onResetClicked(v: View?) {
        viewModel.validateEmail(binding.emailEditText.text.toString())
    }

    /***** Helpers *****/
    private fun submitEmail() {
        // requestPasswordReset's first state sets isLoading and clears isEmailValid, so this
        // branch does not fire again.
        viewModel.requestPasswordReset(binding.emailEditText.text.toString())
    }

    private fun showLoadingDialog() {
        UIUtils.restoreButton(binding.resetButton)
        LoadingDialogFragment.builder(R.string.loading)
            .setCancelable(false)
            .show(supportFragmentManager, LoadingDialogFragment.TAG)
    }

    private fun dismissLoadingDialog() {
        UIUtils.dismissAnyPrev(supportFragmentManager, LoadingDialogFragment.TAG)
    }

    private fun showCheckEmailDialog() {
        AlertDialogFragment.builder(R.string.check_email_title, R.string.check_email_message)
            .setPositiveText(R.string.ok)
            .show(supportFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which -> onCheckEmailDialogButton(dialog, which) }
        // Clears showSuccess so a later observer does not reopen this dialog.
        viewModel.resetState()
    }

    private fun onCheckEmailDialogButton(dialog: DialogInterface, which: Int) {
        // Only the positive button closes the screen.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            finish()
        }
    }

    private fun showInvalidEmailDialog() {
        UIUtils.restoreButton(binding.resetButton)
        AlertDialogFragment.builder(R.string.invalid_email_title, R.string.invalid_email_message)
            .setPositiveText(R.string.ok)
            .show(supportFragmentManager, AlertDialogFragment.TAG)
        // Also makes a second invalid attempt a real change, since a StateFlow ignores a value
        // equal to its current one.
        viewModel.resetState()
    }

    private fun showGenericErrorDialog() {
        AlertDialogFragment.builder(R.string.generic_error_msg, R.string.reset_password_failure_message)
            .setPositiveText(R.string.ok)
            .show(supportFragmentManager, AlertDialogFragment.TAG)
            .setListener { dialog, which -> onErrorDialogButton(dialog, which) }
        viewModel.resetState()
    }

    private fun onErrorDialogButton(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            dialog.dismiss()
        }
    }

    override val toolbar: Toolbar? get() = findViewById<Toolbar>(R.id.toolbar)

    companion object {
        // Uses the same key literal that ParamsKeyProvider hands the view model. A null email
        // leaves the field empty, because state.email is then skipped.
        fun createIntent(context: Context, email: String?): Intent {
            return IntentFactory.makeIntent(context, ForgotPasswordActivity::class.java, "ForgotPasswordActivity.params.key" to ForgotPasswordViewModel.Params(email))
        }
    }
}
