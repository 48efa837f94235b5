/*
 * Holds the welcome screen's email input and checks whether that email is already taken. setEmail
 * stores the text, and checkEmailTaken validates its format before starting a lookup through
 * GetEmailTakenStatus in viewModelScope. While the lookup runs, isCheckingEmail is true, and the
 * outcome is mapped to Taken, NotTaken or an error flag. reset clears only the error flag and
 * resetResult clears only the result, so the UI can acknowledge each one on its own.
 */
package com.lornerel.rest.feature.welcome.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.model.MemberLookupResult
import co.vallenor.rest.usecase.member.GetEmailTakenStatus
import com.lornerel.rest.util.EmailValidator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WelcomeViewModel(
    private val emailTakenStatus: GetEmailTakenStatus
) : ViewModel() {

    data class ViewState(
        val email: String? = null,
        val isCheckingEmail: Boolean = false,
        val result: EmailCheckResult = EmailCheckResult.Idle,
        val error: Boolean = false,
        val isEmailValid: Boolean? = null
    )

    sealed class EmailCheckResult {
        object Idle : EmailCheckResult()
        data class Taken(val email: String) : EmailCheckResult()
        data class NotTaken(val email: String) : EmailCheckResult()
    }

    private val state = MutableStateFlow(ViewState())
    val viewState: StateFlow<ViewState> = state

    fun setEmail(email: String) {
        // Setting isEmailValid to true hides any earlier invalid mark while the user edits; only
        // checkEmailTaken runs the validator again.
        state.value = state.value.copy(email = email, isEmailValid = true)
    }

    fun checkEmailTaken() {
        // Nothing happens if no email has been set yet, but an empty string stored by setEmail
        // still goes to the validator.
        val emailValue = state.value.email ?: return
        val isValid = EmailValidator.isValid(emailValue)
        state.update {
            it.copy(isEmailValid = isValid)
        }
        // A lookup runs only for emails that pass EmailValidator; an invalid email just leaves
        // isEmailValid false in the state.
        if (!isValid) return

        // Only start a lookup while no other lookup is running
        if (!viewState.value.isCheckingEmail) {
            viewModelScope.launch {
                state.update { it.copy(isCheckingEmail = true) }
                when (val result = emailTakenStatus.checkEmailTaken(emailValue)) {
                    // The Error case resets result to Idle, so a Taken or NotTaken from an earlier
                    // check does not sit next to the error flag.
                    MemberLookupResult.Error ->
                        state.update { it.copy(isCheckingEmail = false, result = EmailCheckResult.Idle, error = true) }
                    is MemberLookupResult.Found -> {
                        // The result carries emailValue as captured when the check started, so a
                        // later setEmail does not change which email the result refers to.
                        val emailCheckResult = if (result.isTaken) EmailCheckResult.Taken(
                            emailValue
                        ) else EmailCheckResult.NotTaken(emailValue)
                        state.update {
                            it.copy(
                                isCheckingEmail = false,
                                result = emailCheckResult,
                                error = false
                            )
                        }
                    }
                }
            }
        }
    }

    fun reset() {
        state.value = viewState.value.copy(error = false)
    }

    fun resetResult() {
        state.value = viewState.value.copy(result = EmailCheckResult.Idle)
    }
}
