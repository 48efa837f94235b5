/*
 * Holds the sign-up form state in a StateFlow, seeded with a given email, and runs registration.
 * register() trims name, email and password and checks the trimmed name and password lengths. If
 * either check fails, it sets the matching error flags and skips the use case. Otherwise it calls
 * the use case with the opt-in flag and maps the outcome to LoggedIn or UnexpectedError. Editing
 * the name or password clears that field's error flag and the result.
 */
package com.lornerel.rest.feature.welcome.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.model.LoginResult
import co.vallenor.rest.usecase.member.Register
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SignupViewModel(
  email: String,
  private val register: Register
): ViewModel() {

  enum class UiSignupStatus {
    Unspecified,
    LoggedIn,
    UnexpectedError
  }

  /**
   * nameError and passwordError are set only by the validation in register and cleared by
   * updateName and updatePassword.
   */
  data class ViewState(
    val name: String = "",
    val email: String,
    val password: String = "",
    val isLoading: Boolean = false,
    val optIntoEmail: Boolean = false,
    val result: UiSignupStatus = UiSignupStatus.Unspecified,
    val nameError: Boolean = false,
    val passwordError: Boolean = false,
  )

  private val mutableState = MutableStateFlow(ViewState(email = email))
  val uiState: StateFlow<ViewState> = mutableState

  fun updatePassword(password: String) {
    mutableState.update {
      it.copy(
        password = password,
        result = UiSignupStatus.Unspecified,
        passwordError = false
      )
    }
  }

  fun clearResult() {
    mutableState.update { it.copy(result = UiSignupStatus.Unspecified) }
  }

  fun register() {
    if (uiState.value.isLoading) return
    viewModelScope.launch {

      val state = uiState.value

      val name = state.name.trim()
      val email = state.email.trim()
      // Validation uses the trimmed values, so a name of "  ab  " counts as two characters and
      // passes.
      val password = state.password.trim()

      // isLoading is raised before validation, so the failure path below must lower it again.
      mutableState.update { it.copy(isLoading = true) }

      // For example, name "A" with password "secret" sets nameError true and passwordError false,
      // and no request is made. Both flags are written in the same update, so they describe the
      // same attempt.
      if (name.length < 2 || password.length < 6) {
        mutableState.update { it.copy(
          isLoading = false,
          nameError = name.length < 2,
          passwordError = password.length < 6
        ) }
        return@launch
      }

      val result = register.register(name, email, password, state.optIntoEmail)

      when (result) {
        is LoginResult.LoggedIn -> {
          mutableState.update { it.copy(isLoading = false, result = UiSignupStatus.LoggedIn) }
        }
        is LoginResult.LoginError -> {
          // Every LoginError, whatever its error type, becomes UnexpectedError, since
          // UiSignupStatus has no other failure state.
          mutableState.update {
            it.copy(
              isLoading = false,
              result = UiSignupStatus.UnexpectedError
            )
          }
        }
      }
    }
  }

  fun updateName(name: String) {
    mutableState.update {
      it.copy(
        name = name,
        result = UiSignupStatus.Unspecified,
        nameError = false
      )
    }
  }

  fun updateOptIntoEmail(checked: Boolean) {
    // Unlike the text field updates, toggling the opt-in leaves the result and the error flags
    // unchanged.
    mutableState.update { it.copy(optIntoEmail = checked) }
  }
}
