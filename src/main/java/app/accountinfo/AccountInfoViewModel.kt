/*
 * Backs an account-info form: on creation it loads the member and sends its email and first name
 * through events, then submit validates the email and either records an error resource id or
 * starts an update tracked in uiState. An update starts only from Idle, so the screen must call
 * resetToIdle after Success or Failure before another submit is accepted.
 */
package app.accountinfo

import usecase.UpdateMember
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.model.Member
import com.lornerel.rest.R
import app.di4.GetMemberUseCase
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import app.flow.timeout.normalizeFailure
import app.flow.timeout.isRealCancellation

class AccountInfoViewModel(
    getMemberUseCase: GetMemberUseCase, private val updateMember: UpdateMember
) : ViewModel() {
    private val memberUseCase: GetMemberUseCase = getMemberUseCase

    /**
     * Has no replay, so a prefill emitted before any collector subscribes is dropped, not
     * buffered.
     */
    private val eventChannel = MutableSharedFlow<InputFieldsState>()
    val events: SharedFlow<InputFieldsState> = eventChannel.asSharedFlow()

    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        object Success : UiState()
        object Failure : UiState()
    }

    private val uiStateMutable = MutableStateFlow<UiState>(UiState.Idle)
    val uiState: StateFlow<UiState> = uiStateMutable.asStateFlow()

    /**
     * Holds a string resource id for the email field, or null once the last submit passed
     * validation.
     */
    private val errorMessageState = MutableStateFlow<Int?>(null)
    val errorMessage: StateFlow<Int?> =  errorMessageState.asStateFlow()

    /**
     * Stays null until the initial load succeeds; launchUpdate reads it to decide whether the
     * email changed.
     */
    private var member: Member? = null

    data class InputFieldsState(val email: String? = null, val firstname: String? = null)

    init {
        // Load the member and prefill the input fields; only selected failures are rethrown
        viewModelScope.launch {
            // If getMember fails and the failure is swallowed, member stays null and no prefill
            // event is sent.
            runCatching {
                member = memberUseCase.getMember()
                member?.let { member ->
                    eventChannel.emit(InputFieldsState(member.email, member.firstName))
                }
            }.normalizeFailure().exceptionOrNull()?.let { error ->
                if (error.isRealCancellation()) throw error
            }
        }
    }

    private fun launchUpdate(firstname: String, email: String) {
        // Read before launching, so the comparison uses the member as loaded at submit time.
        val currentEmail = member?.email
        // Submits arriving in Loading, Success or Failure are ignored until resetToIdle is called.
        if (uiStateMutable.value is UiState.Idle) {
            viewModelScope.launch {
                uiStateMutable.value = UiState.Loading
                val emailUpdate = if (currentEmail.equals(email, ignoreCase = true)) null else email
                val updated = updateMember.updateMember(firstname, emailUpdate)
                uiStateMutable.value = if (updated) UiState.Success else UiState.Failure
            }
        }
    }

    fun submit(firstnameInput: String?, emailInput: String?) {
        val firstname = firstnameInput.orEmpty()
        val email = emailInput.orEmpty().trim { it <= ' ' }
        when {
            email.isEmpty() -> errorMessageState.value = R.string.required
            // Non-empty text that fails the platform email pattern gets the invalid message and
            // starts no update.
            !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> errorMessageState.value = R.string.invalid
            else -> {
                errorMessageState.value = null
                launchUpdate(firstname, email)
            }
        }
    }

    fun resetToIdle() {
        uiStateMutable.value = UiState.Idle
    }
}
