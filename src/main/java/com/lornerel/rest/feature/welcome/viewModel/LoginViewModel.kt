/*
 * Holds the login screen's state in a StateFlow, seeded with a given email, and turns the outcome
 * of a login call into a UI status. login() sets isLoading, sends the trimmed email and password
 * to the use case, then clears isLoading and records LoggedIn, IncorrectPassword or
 * UnexpectedError. Editing the password or calling clearResult resets result to Unspecified.
 */
package com.lornerel.rest.feature.welcome.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import idling.IdleLock
import co.vallenor.rest.domain.model.LoginResult
import co.vallenor.rest.domain.model.LoginErrorType
import co.vallenor.rest.usecase.member.Login
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
  email: String,
  private val login: Login,
  private val idlingResource: IdleLock?
): ViewModel() {

  enum class UiLoginStatus {
    Unspecified,
    LoggedIn,
    IncorrectPassword,
    UnexpectedError
  }

  data class ViewState(
    val email: String,
    val password: String = "",
    val isLoading: Boolean = false,
    val result: UiLoginStatus = UiLoginStatus.Unspecified
  )

  /**
   * The email is fixed when the view model is built; password, loading flag and result start from
   * the ViewState defaults.
   */
  private val mutableState = MutableStateFlow(ViewState(email = email))
  val uiState: StateFlow<ViewState> = mutableState

  // Keeps the idling resource busy while the login request runs
  private suspend fun callLogin(email: String, password: String): LoginResult {
    try {
      // The decrement sits in finally, so it also runs if login throws, including when the
      // coroutine is cancelled.
      idlingResource?.increment()
      return login.login(email, password)
    } finally {
      idlingResource?.decrement()
    }
  }

  fun clearResult() {
    mutableState.update { it.copy(result = UiLoginStatus.Unspecified) }
  }

  fun login() {
    // A second call while a request is running returns without launching another one.
    if (uiState.value.isLoading) return
    viewModelScope.launch {

      // This snapshot is what gets sent, so password edits made after this point do not affect the
      // request.
      val state = uiState.value
      mutableState.update { it.copy(isLoading = true) }

      val result = callLogin(
        email = state.email.trim(),
        password = state.password.trim()
      )

      when (result) {
        is LoginResult.LoggedIn -> {
          mutableState.update { it.copy(isLoading = false, result = UiLoginStatus.LoggedIn) }
        }
        is LoginResult.LoginError -> {
          mutableState.update {
            it.copy(
              isLoading = false,
              result = when (result.errorType) {
                LoginErrorType.IncorrectPassword -> UiLoginStatus.IncorrectPassword
                LoginErrorType.Unexpected -> UiLoginStatus.UnexpectedError
              }
            )
          }
        }
      }
    }
  }

  fun updatePassword(password: String) {
    // After a failed attempt, typing a new password puts the status back to Unspecified.
    mutableState.update { it.copy(password = password, result = UiLoginStatus.Unspecified) }
  }
}
