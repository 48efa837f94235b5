/*
 * Holds one LiveData of ViewState that the screen observes, and each action replaces it with a new
 * ViewState rather than editing fields. A password reset runs in viewModelScope: it first
 * publishes a loading state, then calls the account repository. A Success result refreshes the
 * subscription repository before the outcome is published. Password validation only checks minimum
 * length and publishes the result.
 */
package app.resetpassword

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.api.AccountRepository
import app.core.hasMinimumLength
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.util.kotlin.OperationResult
import app.viewmodel.DisposableViewModel
import co.vallenor.rest.domain.SubscriptionRepository
import co.vallenor.rest.domain.model.Member
import kotlinx.coroutines.launch

class ResetPasswordViewModel(
    private val memberRepository: AccountRepository,
    private val inAppPaymentsManager: SubscriptionRepository
) : DisposableViewModel() {

    /**
     * Each method assigns a fresh ViewState, so values from an earlier state, such as
     * isPasswordValid, are gone once a reset starts.
     */
    val state = MutableLiveData(ViewState())

    fun reset() {
        state.value = ViewState()
    }

    fun updatePasswordFromPasswordReset(token: String, password: String) {
        viewModelScope.launch {
            state.value = ViewState(isLoading = true)
            val result = runCatching {
                memberRepository.resetPassword(
                    token = token,
                    password = password
                )
            }.rethrowIfError()
            // Real cancellations propagate instead of being shown as a failure
            val error = result.exceptionOrNull()
            if (error != null && error.isRealCancellation()) {
                throw error
            }
            // The repository's OperationResult is published as response whatever its variant, but
            // only a Success triggers the subscription refresh first.
            state.value = result.fold(
                onSuccess = {
                    if (it is OperationResult.Success<*>) {
                        inAppPaymentsManager.refresh()
                    }
                    ViewState(response = it)
                },
                onFailure = {
                    ViewState(throwable = it)
                }
            )
        }
    }

    fun validatePassword(password: String) {

        val isPasswordValid = password.hasMinimumLength()

        Logger.debug(message = "Is valid valid: $isPasswordValid")

        // Replacing the whole state here also clears any isLoading or response set by a reset
        // still in progress.
        state.value = ViewState(isPasswordValid = isPasswordValid)
    }

    /**
     * Every assignment fills at most one field, so null means "not part of this state" rather than
     * false or empty.
     */
    data class ViewState(
        val isLoading: Boolean? = null,
        val throwable: Throwable? = null,
        val isPasswordValid: Boolean? = null,
        val response: OperationResult<Pair<Member, String>>? = null
    )
}
