/*
 * Drives a signup form whose email is set only at construction: the UI edits name and password,
 * calls register, and observes state. register trims the fields, checks their lengths locally,
 * then calls the Register use case and maps its LoginResult to a SignupResult that stays until
 * clearResult or an edit resets it.
 */
package auth.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import usecase.Register
import co.vallenor.rest.domain.model.LoginResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SignupViewModel(
    email: String,
    private val registerUseCase: Register,
) : ViewModel() {

    data class ViewState(
        val name: String = "",
        val email: String,
        val password: String = "",
        val isLoading: Boolean = false,
        val result: SignupResult = SignupResult.Unspecified,
        val nameError: Boolean = false,
        val passwordError: Boolean = false,
    )

    enum class SignupResult {
        Unspecified,
        LoggedIn,
        UnexpectedError,
    }

    private val mutableState = MutableStateFlow(ViewState(email = email))
    val state: StateFlow<ViewState> = mutableState

    fun clearResult() {
        mutableState.update { it.copy(result = SignupResult.Unspecified) }
    }

    fun register() {
        // A call while a request is marked as loading is ignored, so the use case is not started
        // twice.
        if (state.value.isLoading) {
            return
        }

        viewModelScope.launch {
            // Values are taken from the state at the moment the coroutine runs, trimmed, and sent
            // in that trimmed form.
            val (trimmedName, trimmedEmail, trimmedPassword) =
                with(state.value) { Triple(name.trim(), email.trim(), password.trim()) }
            mutableState.update { it.copy(isLoading = true) }
            // Both rules are checked so both flags can show at once; for example name " Al " trims
            // to length 2 and passes, while password "abc12" has length 5 and sets only
            // passwordError.
            if (trimmedName.length < 2 || trimmedPassword.length < 6) {
                val nameError = trimmedName.length < 2
                val passwordError = trimmedPassword.length < 6
                mutableState.update {
                    it.copy(
                        isLoading = false,
                        nameError = nameError,
                        passwordError = passwordError,
                    )
                }
                return@launch
            }

            when (registerUseCase.register(
                trimmedName,
                trimmedEmail,
                trimmedPassword,
            )) {
                is LoginResult.LoggedIn -> mutableState.update {
                    it.copy(
                        isLoading = false,
                        result = SignupResult.LoggedIn,
                    )
                }
                is LoginResult.LoginError -> {
                    mutableState.update {
                        it.copy(
                            isLoading = false,
                            result = SignupResult.UnexpectedError,
                        )
                    }
                }
            }
        }
    }

    /**
     * Editing a field clears its own error flag and any shown result, and leaves the other flag as
     * it was.
     */
    fun updateName(name: String) {
        mutableState.update { it.copy(nameError = false, result = SignupResult.Unspecified, name = name) }
    }

    fun updatePassword(password: String) {
        mutableState.update { it.copy(passwordError = false, result = SignupResult.Unspecified, password = password) }
    }
}
