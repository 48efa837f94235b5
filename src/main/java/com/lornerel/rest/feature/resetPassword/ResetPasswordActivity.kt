/*
 * Lets a user set a new password with a reset token passed in the launch intent. A tap on the
 * button only asks the view model to validate the text. The view-state observer then decides what
 * to do: a valid password sends the update with the token, a successful result saves the member id
 * and auth value to preferences and shows a dialog, and an invalid password or a failure shows its
 * own dialog. Each dialog path calls viewModel.reset() after showing the dialog. The success
 * dialog's button opens the home screen, and the failure dialog's button opens the login/register
 * screen.
 */
package com.lornerel.rest.feature.resetPassword

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import co.vallenor.rest.domain.model.Member
import com.jalvibex.library.Jalvibex
import com.lornerel.rest.R
import com.lornerel.rest.api.showApiError
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.feature.home.HomeActivity
import com.lornerel.rest.ui.LoginOrRegisterActivity
import com.lornerel.rest.util.UIUtils
import app.databinding.ActivityResetPasswordBinding
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import com.squareup.moshi.Moshi
import intents.IntentFactory
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.api.AppPreferences
import app.resetpassword.ResetPasswordViewModel
import app.util.kotlin.OperationResult
import com.lornerel.rest.base.delegates.viewBinding

class ResetPasswordActivity : RHBActivity() {

    private val viewModel by viewModel<ResetPasswordViewModel>()
    private val sessionService by inject<AppPreferences>()
    private val moshi by inject<Moshi>()
    private val binding by viewBinding(ActivityResetPasswordBinding::inflate)
    /**
     * Read from the intent on every access, and a missing extra throws IllegalStateException,
     * which only surfaces when submitChange runs; createIntent is what puts the extra there.
     */
    private val token: String
        get() = intent.getStringExtra(RESET_PASSWORD_ACTIVITY_EXTRA_TOKEN) ?: throw IllegalStateException("Token required")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.changePasswordButton.setOnClickListener(::onSubmitClicked)
        // The observer is bound to this activity's lifecycle, so states are delivered only while
        // it is active.
        viewModel.state.observe(this, viewStateObserver)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Registers this layout's views as secure with Jalvibex, because the screen holds a password
        // field.
        Jalvibex.addSecureViews(R.layout.activity_reset_password, this)
    }

    override val displayHomeAsUpEnabled = true

    override val toolbar: Toolbar? get() = findViewById<Toolbar>(R.id.toolbar)

    private fun onSubmitClicked(view: View) {
        // Starts validation only; the password is sent later, when the observer sees
        // isPasswordValid == true and calls submitChange.
        viewModel.validatePassword(binding.passwordEditText.text.toString())
    }

    private fun submitChange() {
        // Reads the field again instead of keeping the validated value, so the text present when
        // the valid state arrives is the text sent.
        val password = binding.passwordEditText.text.toString()
        viewModel.updatePasswordFromPasswordReset(token, password)
    }

    private fun handleChangeResult(response: OperationResult<Pair<Member, String>>) {
        when (response) {
            is OperationResult.Success -> {
                // The pair's second value is saved as the auth token, next to the member id,
                // before the success dialog can send the user to HomeActivity.
                val (member, region) = response.data
                with(sessionService.editor) {
                    setMemberId(member.id)
                    setAuthToken(region)
                    commit()
                }

                AlertDialogFragment.builder(R.string.password_changed_title, R.string.password_changed_message)
                    .setNeutralText(R.string.ok)
                    .show(supportFragmentManager, AlertDialogFragment.TAG)
                    .setListener(::onSuccessDialogClicked)

                viewModel.reset()
            }
            is OperationResult.Error -> {
                showChangeFailure()
            }
        }
    }

    private fun onSuccessDialogClicked(dialog: DialogInterface, which: Int) {
        // Only the neutral button navigates; any other which value does nothing.
        when (which) {
            DialogInterface.BUTTON_NEUTRAL -> {
                startActivity(HomeActivity.makeIntent(this))
                finish()
            }
        }
    }

    private fun showChangeFailure() {
        UIUtils.hideKeyboard(binding.changePasswordButton)

        AlertDialogFragment.builder(R.string.change_password_failure_title, R.string.change_password_failure_message)
            .setNeutralText(R.string.got_it)
            .show(supportFragmentManager, AlertDialogFragment.TAG)
            .setListener(::onFailureDialogClicked)

        viewModel.reset()
    }


    private fun onFailureDialogClicked(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_NEUTRAL -> {
                val intent = Intent(this, LoginOrRegisterActivity::class.java)
                // Opens LoginOrRegisterActivity with an empty extras bundle and closes this
                // screen.
                intent.putExtras(bundleOf())
                startActivity(intent)
                finish()
            }
        }
    }

    private fun showInvalidPassword() {
        UIUtils.hideKeyboard(binding.changePasswordButton)

        AlertDialogFragment.builder(R.string.invalid_password_title, R.string.invalid_password_message)
            .setNeutralText(R.string.ok)
            .show(supportFragmentManager, AlertDialogFragment.TAG)

        viewModel.reset()
    }

    /**
     * The loading dialog is updated on every state, and then at most one branch runs, in this
     * order. For example, if isPasswordValid is true and response is also set, only submitChange
     * runs.
     */
    private val viewStateObserver = Observer<ResetPasswordViewModel.ViewState> { viewState ->
        if (viewState.isLoading == true)
            showLoading()
        else
            hideLoading()

        when {
            viewState.isPasswordValid == true -> submitChange()
            viewState.response != null -> handleChangeResult(viewState.response)
            viewState.isPasswordValid == false -> showInvalidPassword()
            // API errors are shown without calling viewModel.reset(), unlike the dialog paths.
            viewState.throwable != null -> showApiError(moshi, viewState.throwable)
        }
    }

    private fun showLoading() {
        UIUtils.hideKeyboard(binding.changePasswordButton)

        LoadingDialogFragment.builder(R.string.loading)
            .setCancelable(false)
            .show(supportFragmentManager, LoadingDialogFragment.TAG)
    }


    /**
     * Dismisses whatever is shown under the loading tag, and runs for every state whose isLoading
     * is not true.
     */
    private fun hideLoading() = UIUtils.dismissAnyPrev(supportFragmentManager, LoadingDialogFragment.TAG)


    companion object {

        fun createIntent(context: Context, token: String) =
            IntentFactory.makeIntent(context, ResetPasswordActivity::class.java, RESET_PASSWORD_ACTIVITY_EXTRA_TOKEN to token)
    }

}

/**
 * The key shared by createIntent and the token getter, so both must use this same constant.
 */
private const val RESET_PASSWORD_ACTIVITY_EXTRA_TOKEN = "ResetPasswordActivity.extra.token"
