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
    private val login: LoginUseCase
) : ViewModel() {
    private val mutableState = MutableStateFlow(ViewState(email))
    val state: StateFlow<ViewState> = mutableState

    fun resetResult() {
        mutableState.update { it.copy(result = LoginStatus.Unspecified) }
    }

    fun login() {
        val scope = viewModelScope
        // Ignore the request while a login is already in progress
        if (!state.value.isLoading) {
            scope.launch {
                // Credentials are captured here, so edits made while the request runs are not
                // sent.
                val current = state.value
                mutableState.update { it.copy(isLoading = true) }
                // Trimming applies only to what is sent; the stored email and password keep their
                // whitespace.
                val response = login.login(current.email.trim(), current.password.trim())
                when (response) {
                    is LoginResponse.Success -> mutableState.update {
                        it.copy(isLoading = false, result = LoginStatus.LoggedIn)
                    }
                    is LoginResponse.Failure -> mutableState.update {
                        it.copy(
                            isLoading = false,
                            result = when (response.error) {
                                LoginError.IncorrectPassword -> LoginStatus.IncorrectPassword
                                LoginError.Unexpected -> LoginStatus.UnexpectedError
                            }
                        )
                    }
                }
            }
        }
    }

    fun onPasswordChanged(password: String) {
        // Editing the password clears any earlier status, so an IncorrectPassword message does not
        // linger.
        mutableState.update { it.copy(password = password, result = LoginStatus.Unspecified) }
    }

    enum class LoginStatus {
        Unspecified,
        LoggedIn,
        IncorrectPassword,
        UnexpectedError
    }

    data class ViewState(
        val email: String,
        val password: String = "",
        val isLoading: Boolean = false,
        val result: LoginStatus = LoginStatus.Unspecified
    )
}
