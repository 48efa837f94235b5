/*
 * Checks whether an entered email is already in use: updateEmail stores the text, and
 * checkEmailTaken validates its format and, if it is valid, asks EmailTakenUseCase in a coroutine.
 * The outcome lands in state as an EmailStatus carrying the checked email, or as an error flag.
 * clearError and resetResult return these to their defaults after the UI has handled them.
 */
package auth.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.isValidEmail
import usecase.EmailTakenUseCase
import co.vallenor.rest.domain.model.Status
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class WelcomeViewModel(
    private val emailTakenUseCase: EmailTakenUseCase,
) : ViewModel() {

    sealed class EmailStatus {
        object Unchecked : EmailStatus()
        data class Taken(val email: String) : EmailStatus()
        data class NotTaken(val email: String) : EmailStatus()
    }

    data class ViewState(
        val email: String? = null,
        val isCheckingEmail: Boolean = false,
        val result: EmailStatus = EmailStatus.Unchecked,
        val error: Boolean = false,
        val isEmailValid: Boolean? = null,
    )

    private val mutableState = MutableStateFlow(ViewState())
    val state: StateFlow<ViewState> = mutableState

    fun clearError() {
        mutableState.value = state.value.copy(error = false)
    }

    fun resetResult() {
        mutableState.value = state.value.copy(result = EmailStatus.Unchecked)
    }

    fun checkEmailTaken() {
        // With no email entered yet the call does nothing.
        mutableState.value.email?.let { email ->
            val isEmailValid = email.isValidEmail()
            mutableState.update { it.copy(isEmailValid = isEmailValid) }

            // An invalid format is recorded in isEmailValid and stops here, so no remote check is
            // made.
            if (!isEmailValid) return

            if (state.value.isCheckingEmail) {
                return
            }

            viewModelScope.launch {
                mutableState.update { it.copy(isCheckingEmail = true) }
                // Status.Initial is treated as a failed check and sets error; EmailTaken becomes
                // Taken or NotTaken for the same email; other statuses leave state untouched.
                when (val emailTaken = emailTakenUseCase.check(email)) {
                    Status.Initial -> mutableState.update {
                        it.copy(
                            isCheckingEmail = false,
                            result = EmailStatus.Unchecked,
                            error = true,
                        )
                    }
                    is Status.EmailTaken -> mutableState.update {
                        it.copy(
                            isCheckingEmail = false,
                            result = if (emailTaken.emailTaken) EmailStatus.Taken(email) else EmailStatus.NotTaken(email),
                            error = false,
                        )
                    }
                    else -> {
                        /** Not required */
                    }
                }
            }
        }
    }

    fun updateEmail(email: String) {
        // isEmailValid is set to true on each edit, so an earlier invalid mark disappears until
        // the next check.
        mutableState.value = state.value.copy(email = email, isEmailValid = true)
    }
}
