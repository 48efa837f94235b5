package com.lornerel.rest.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import binding.viewBinding
import co.vallenor.rest.data.api.model.MemberApi
import co.vallenor.rest.data.api.model.WebServiceResponse
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.lornerel.rest.R
import com.lornerel.rest.api.ApiGateway
import com.lornerel.rest.databinding.ActivityChangePasswordBinding
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import com.lornerel.rest.util.UIUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import lifecycle.LifecycleEvent
import logging.AppLogger
import mapping.toMember
import org.koin.android.ext.android.inject
import schedulers.SchedulerProvider
import app.api.AccountRepository
import app.api.AppPreferences
import store.Editor

class ChangePasswordActivity : BaseNightlightActivity() {

    private val binding: ActivityChangePasswordBinding by viewBinding(ActivityChangePasswordBinding::inflate)
    private val passwordUseCase: AccountRepository by inject()
    private val accountRepository: AppPreferences by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            w(true)
            t(true)
        }
        binding.changePasswordButton.setOnClickListener(this::onUpdateClicked)
    }

    fun onUpdateClicked(view: View) {

        val newPassword: String = binding.newPasswordInput.text.toString().trim()
        val currentPassword: String = binding.currentPasswordInput.text.toString().trim()

        if (newPassword.isEmpty() || currentPassword.isEmpty()) {
            binding.newPasswordLayout.setError(getString(R.string.all_required))
            binding.currentPasswordLayout.setError(getString(R.string.all_required))
            return
        }

        if (currentPassword == newPassword) {
            binding.newPasswordLayout.setError(getString(R.string.use_diff_pwd))
            return
        }

        UIUtils.hideKeyboard(view)

        ApiGateway.getInstance()
                .updatePassword(newPassword, currentPassword)
                .p(bindUntilEvent(LifecycleEvent.PAUSE))
                .g0(SchedulerProvider.background())
                .H {
                    LoadingDialogFragment.builder(R.string.updating)
                            .show(supportFragmentManager, LoadingDialogFragment.TAG)
                }
                .G { event: WebServiceResponse<MemberApi> ->
                    UIUtils.dismissAnyPrev(supportFragmentManager, LoadingDialogFragment.TAG)
                    if (event.isSuccess) {
                        val preferences: Editor =
                            accountRepository.edit()
                        preferences.setRegion(event.token)
                        preferences.commit()
                    }
                }
                .Z { event: WebServiceResponse<MemberApi> ->
                    val payload: MemberApi? = event.payload
                    if (payload == null && event.errorCode == "1001") {
                        throw PresetException()
                    }
                    runBlocking(Dispatchers.IO) {
                        passwordUseCase.updateMember(payload!!.toMember())
                    }
                }
                .J0({ _ ->
                    Snackbar.h0(binding.getRoot(), R.string.pwd_updated, Snackbar.LENGTH_SHORT)
                            .p(object : BaseTransientBottomBar.r_2<Snackbar>() {
                                override fun a(transientBottomBar: Snackbar?, event: Int) {
                                    super.a(transientBottomBar, event)
                                    finish()
                                }
                            })
                            .U()
                }) { error ->
                    showUpdateError(
                            error
                    )
                }
    }

    private fun showUpdateError(error: Throwable) {
        AppLogger.logDebug(error) { "Error updating password" }
        if (error is PresetException) {
            AlertDialogFragment.builder(R.string.oops, R.string.incorrect_password_error)
                    .positiveButton(android.R.string.ok)
                    .show(supportFragmentManager, AlertDialogFragment.TAG)
        } else {
            AlertDialogFragment.builder(
                    R.string.unexpected_error_title,
                    R.string.unexpected_error_body
            )
                    .positiveButton(android.R.string.ok)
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
