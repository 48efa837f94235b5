/*
 * Backs an account info screen: init loads the member and emits its email and first name on
 * inputFields, and submit validates the entered email and, if it passes, starts an update whose
 * progress is published on updateStatus. Validation errors go to errorMessage as string resource
 * ids, reset to null on valid input.
 */
package com.lornerel.rest.feature.accountinfo.viewmodel

import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.model.Member
import co.vallenor.rest.usecase.GetMemberUseCase
import co.vallenor.rest.usecase.member.UpdateMember
import co.vallenor.util.extensions.handleFailure
import co.vallenor.util.extensions.shouldRethrow
import com.lornerel.rest.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AccountInfoViewModel(
    private val getMemberUseCase: GetMemberUseCase,
    private val updateMember: UpdateMember,
) : ViewModel() {

    sealed class UpdateStatus {
        object Idle : UpdateStatus()

        object Updating : UpdateStatus()

        object Success : UpdateStatus()

        object Failure : UpdateStatus()
    }

    data class InputFieldsState(
        val email: String? = null,
        val firstname: String? = null
    )

    private var member: Member? = null

    /**
     * With no replay, a collector that subscribes after init has emitted misses the member's
     * values.
     */
    private val inputFieldsChannel = MutableSharedFlow<InputFieldsState>()
    val inputFields = inputFieldsChannel.asSharedFlow()

    private val updateStatusState = MutableStateFlow<UpdateStatus>(UpdateStatus.Idle)
    val updateStatus = updateStatusState.asStateFlow()

    private val errorMessageState = MutableStateFlow<Int?>(null)
    val errorMessage = errorMessageState.asStateFlow()

    init {
        viewModelScope.launch {
            val result = runCatching {
                member = getMemberUseCase.getMember()
                member?.let {
                    inputFieldsChannel.emit(InputFieldsState(it.email, it.firstname))
                }
            }
            // Errors that must propagate are rethrown, the rest are swallowed
            val error = result.handleFailure().exceptionOrNull()
            if (error != null && error.shouldRethrow()) {
                throw error
            }
        }
    }

    private fun updateMember(firstname: String?, email: String) {
        val initialEmail = member?.email

        // Only an Idle status starts an update, so submits made while Updating, or after Success
        // or Failure until resetUpdateStatus is called, are dropped.
        if (updateStatusState.value == UpdateStatus.Idle) {
            viewModelScope.launch {
                updateStatusState.value = UpdateStatus.Updating
                val newEmail = if (initialEmail.equals(email, ignoreCase = true)) null else email
                val success = updateMember.updateMember(firstname, newEmail)
                updateStatusState.value = if (success) UpdateStatus.Success else UpdateStatus.Failure
            }
        }
    }

    fun resetUpdateStatus() {
        updateStatusState.value = UpdateStatus.Idle
    }

    fun submit(firstnameInput: String?, emailInput: String?) {
        // Null input becomes empty and surrounding spaces are dropped, so a blank entry is
        // reported as required rather than invalid, and the trimmed email is what gets sent.
        val email = emailInput.orEmpty().trim()

        when {
            email.isEmpty() -> errorMessageState.value = R.string.required
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> errorMessageState.value = R.string.invalid
            else -> {
                errorMessageState.value = null
                updateMember(firstnameInput, email)
            }
        }
    }
}
