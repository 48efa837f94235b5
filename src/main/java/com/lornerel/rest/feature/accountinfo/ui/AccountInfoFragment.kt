/*
 * A screen where the user edits their first name and email, submits them to AccountInfoViewModel,
 * and can open a separate password-change activity. onViewCreated wires the two buttons and then
 * starts three coroutines tied to the view lifecycle, each collecting one view-model stream only
 * while the view is at least STARTED. events fill the two text fields, uiState drives the loading
 * dialog, error dialog and success snackbar through handleState, and errorMessage sets or clears
 * the email field's error. Failure and Success call resetToIdle after showing their feedback.
 */
package com.lornerel.rest.feature.accountinfo.ui

import app.accountinfo.AccountInfoViewModel
import app.accountinfo.AccountInfoViewModel.UiState
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import com.lornerel.rest.R
import com.lornerel.rest.databinding.FragmentAccountInfoBinding
import com.lornerel.rest.ui.ChangePasswordActivity
import app.ui2.AlertDialogFragment
import app.ui2.LoadingDialogFragment
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import ui.player.BaseFragment
import com.lornerel.rest.util.UIUtils
import com.lornerel.rest.base.delegates.viewBinding

class AccountInfoFragment : BaseFragment(R.layout.fragment_account_info) {
    private val mBinding: FragmentAccountInfoBinding by viewBinding(FragmentAccountInfoBinding::bind)
    private val viewModel: AccountInfoViewModel by viewModel()

    /**
     * Failure and Success both dismiss the loading dialog first, so it never stays on screen
     * behind the alert or snackbar.
     */
    private fun handleState(uiState: UiState) {
        when (uiState) {
            is UiState.Failure -> {
                UIUtils.dismissAnyPrev(parentFragmentManager, LoadingDialogFragment.TAG)
                AlertDialogFragment.builder(R.string.unexpected_error_title, R.string.unexpected_error_body)
                    .setPositiveText(android.R.string.ok)
                    .show(parentFragmentManager, AlertDialogFragment.TAG)
                viewModel.resetToIdle()
            }

            UiState.Idle -> {
                UIUtils.dismissAnyPrev(parentFragmentManager, LoadingDialogFragment.TAG)
            }

            // The dialog is shown under LoadingDialogFragment.TAG, the same tag every other branch
            // passes to dismissAnyPrev.
            UiState.Loading -> {
                LoadingDialogFragment.builder(R.string.updating)
                    .show(parentFragmentManager, LoadingDialogFragment.TAG)
            }

            UiState.Success -> {
                UIUtils.dismissAnyPrev(parentFragmentManager, LoadingDialogFragment.TAG)
                Snackbar.make(mBinding.root, R.string.user_updated, Snackbar.LENGTH_SHORT).show()
                UIUtils.hideKeyboard(mBinding.root)
                viewModel.resetToIdle()
            }
        }
    }

    private fun openChangePassword() {
        startActivity(ChangePasswordActivity.createIntent(requireActivity()))
    }

    /**
     * Both fields are read as plain strings when the button is clicked, and this method does no
     * checking of its own.
     */
    private fun submitForm() {
        viewModel.submit(
            firstnameInput = mBinding.firstName.text.toString(),
            emailInput = mBinding.email.text.toString(),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.updateBtn.setOnClickListener { submitForm() }
        mBinding.changePassword.setOnClickListener { openChangePassword() }
        // If the fragment is not attached to an activity, the safe call skips setting the title.
        activity?.setTitle(R.string.account_info)
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns, so
            // the UI is not updated while the view is stopped.
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.events.collect { event ->
                    mBinding.email.setText(event.email)
                    mBinding.firstName.setText(event.firstname)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { uiState ->
                    handleState(uiState)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A null messageRes clears the email error, and a non-null resource id is shown as
                // its string.
                viewModel.errorMessage.collect { messageRes ->
                    mBinding.emailInputLayout.error = messageRes?.let { getString(it) }
                }
            }
        }
    }

    /**
     * Creates the fragment with no arguments.
     */
    companion object {
        fun newInstance() = AccountInfoFragment()
    }
}
