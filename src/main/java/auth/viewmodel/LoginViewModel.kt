/*
 * Keeps login screen state in a StateFlow that starts with the given email, and runs the login
 * through LoginUseCase on viewModelScope. login() sets isLoading, calls the use case, and turns
 * the response into a LoginResult value that the UI reads from state. clearResult and
 * updatePassword put the result back to Unspecified, so an old outcome does not stay after the
 * user acts.
 */
package auth.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.auth.LoginUseCase
import co.vallenor.rest.domain.model.LoginError
import co.vallenor.rest.domain.model.LoginResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
    email: String,
    private val loginUseCase: LoginUseCase
) : ViewModel() {
    /**
     * Only this class writes the state; state exposes it to observers as read-only.
     */
    private val mutableState = MutableStateFlow(LoginViewState(email))
    val state: StateFlow<LoginViewState> = mutableState

    fun clearResult() {
        mutableState.update { it.copy(result = LoginResult.Unspecified) }
    }

    fun login() {
        val scope = viewModelScope
        // Ignore the request while a login is already in progress
        if (!state.value.isLoading) {
            scope.launch {
                // The snapshot is taken before the loading update, so the request uses the email
                // and password as they were when the coroutine started.
                val current = state.value
                mutableState.update { it.copy(isLoading = true) }
                val response = loginUseCase.login(current.email.trim(), current.password.trim())
                when (response) {
                    is LoginResponse.Success -> mutableState.update {
                        it.copy(isLoading = false, result = LoginResult.LoggedIn)
                    }
                    is LoginResponse.Failure -> mutableState.update {
                        it.copy(
                            isLoading = false,
                            result = when (response.error) {
                                LoginError.IncorrectPassword -> LoginResult.IncorrectPassword
                                LoginError.Unexpected -> LoginResult.UnexpectedError
                            }
                        )
                    }
                }
            }
        }
    }

    fun updatePassword(password: String) {
        // Editing the password also clears any earlier result, such as IncorrectPassword.
        mutableState.update { it.copy(password = password, result = LoginResult.Unspecified) }
    }

    enum class LoginResult {
        Unspecified,
        LoggedIn,
        IncorrectPassword,
        UnexpectedError
    }

    /**
     * Email is set only through the constructor; no method here changes it.
     */
    data class LoginViewState(
        val email: String,
        val password: String = "",
        val isLoading: Boolean = false,
        val result: LoginResult = LoginResult.Unspecified
    )
}
