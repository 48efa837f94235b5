/*
 * Lets the user change their password. onUpdateClicked checks the two fields, then runs the
 * ApiGateway update as an Rx stream. That stream shows a loading dialog, stores the new auth
 * token, saves the returned member, and finally shows a snackbar that closes the screen when
 * dismissed. Any exception raised in the stream reaches the error callback, including the
 * PresetException thrown for error code 1001 with no payload. That callback dismisses the loading
 * dialog and lets showUpdateError choose which dialog to show.
 */
package com.lornerel.rest.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.lornerel.rest.base.delegates.viewBinding
import co.vallenor.rest.data.api.model.MemberApi
import co.vallenor.rest.data.api.model.WebServiceResponse
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.lornerel.rest.R
import com.lornerel.rest.api.ApiGateway
import app.databinding.ChangePasswordBinding2
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import com.lornerel.rest.util.UIUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import com.trello.rxlifecycle.android.ActivityEvent
import logging.AppLogger
import api.mapping.toMember
import org.koin.android.ext.android.inject
import schedulers.SchedulerProvider
import app.api.AccountRepository
import app.api.AppPreferences
import app.api.PreferencesEditor

class ChangePasswordActivity : BaseNightlightActivity() {

    private val binding: ChangePasswordBinding2 by viewBinding(ChangePasswordBinding2::inflate)
    private val accountRepository: AccountRepository by inject()
    private val appPreferences: AppPreferences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setHomeButtonEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }
        binding.changePasswordButton.setOnClickListener(this::onUpdateClicked)
    }

    fun onUpdateClicked(view: View) {

        // Both values are trimmed, so surrounding spaces are neither sent nor counted in the
        // checks below.
        val newPassword: String = binding.newPasswordInput.text.toString().trim()
        val currentPassword: String = binding.currentPasswordInput.text.toString().trim()

        // If either field is empty, both layouts are marked; e.g. a filled current password with
        // an empty new one still shows all_required on both.
        if (newPassword.isEmpty() || currentPassword.isEmpty()) {
            binding.newPasswordLayout.setError(getString(R.string.all_required))
            binding.currentPasswordLayout.setError(getString(R.string.all_required))
            return
        }

        // Equality is checked after trimming, so "abc " and "abc" are rejected as the same
        // password.
        if (currentPassword == newPassword) {
            binding.newPasswordLayout.setError(getString(R.string.use_diff_pwd))
            return
        }

        UIUtils.hideKeyboard(view)

        ApiGateway.getInstance()
                .updatePassword(newPassword, currentPassword)
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribeOn(SchedulerProvider.background())
                .doOnSubscribe {
                    LoadingDialogFragment.builder(R.string.updating)
                            .show(supportFragmentManager, LoadingDialogFragment.TAG)
                }
                .doOnNext { event: WebServiceResponse<MemberApi> ->
                    UIUtils.dismissAnyPrev(supportFragmentManager, LoadingDialogFragment.TAG)
                    // The token is stored for every successful response, before the payload check
                    // in the next doOnNext.
                    if (event.isSuccess) {
                        val preferences: PreferencesEditor =
                            appPreferences.editor
                        preferences.setAuthToken(event.token)
                        preferences.commit()
                    }
                }
                .doOnNext { event: WebServiceResponse<MemberApi> ->
                    val payload: MemberApi? = event.payload
                    // A missing payload with code 1001 becomes PresetException, which
                    // showUpdateError maps to the incorrect-password dialog. Any other null
                    // payload fails at payload!! and lands in the generic error dialog.
                    if (payload == null && event.errorCode == "1001") {
                        throw PresetException()
                    }
                    // runBlocking holds the emitting thread until the member is saved, so the
                    // success snackbar appears only after the repository update ends.
                    runBlocking(Dispatchers.IO) {
                        accountRepository.updateMember(payload!!.toMember())
                    }
                }
                .subscribe({ _ ->
                    Snackbar.make(binding.getRoot(), R.string.pwd_updated, Snackbar.LENGTH_SHORT)
                            .addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                                // The screen finishes on any dismissal, whether the snackbar times
                                // out or is swiped away.
                                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                    super.onDismissed(transientBottomBar, event)
                                    finish()
                                }
                            })
                            .show()
                }) { error ->
                    UIUtils.dismissAnyPrev(supportFragmentManager, LoadingDialogFragment.TAG)
                    showUpdateError(
                            error
                    )
                }
    }

    private fun showUpdateError(error: Throwable) {
        AppLogger.logDebug(error) { "Error updating password" }
        // Only PresetException gets the specific message; every other failure shares the
        // unexpected-error dialog.
        if (error is PresetException) {
            AlertDialogFragment.builder(R.string.oops, R.string.incorrect_password_error)
                    .setPositiveText(android.R.string.ok)
                    .show(supportFragmentManager, AlertDialogFragment.TAG)
        } else {
            AlertDialogFragment.builder(
                    R.string.unexpected_error_title,
                    R.string.unexpected_error_body
            )
                    .setPositiveText(android.R.string.ok)
                    .show(supportFragmentManager, AlertDialogFragment.TAG)
        }
    }

    override fun isReconnectEnabled(): Boolean {
        return false
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, ChangePasswordActivity::class.java)
        }
    }
}
