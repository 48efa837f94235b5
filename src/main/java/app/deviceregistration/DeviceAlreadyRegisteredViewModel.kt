/*
 * Lets the user file a support ticket about a product that could not be registered. One state flow
 * holds the screen mode, a sending flag and an error flag. createTicket marks the state as sending
 * and calls createSupportTicket. It then switches to TicketSubmitted or raises the error flag,
 * which dismissError clears.
 */
package app.deviceregistration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.Product
import app.flow.timeout.isRealCancellation
import app.flow.timeout.normalizeFailure
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import co.vallenor.rest.usecase.zendesk.CreateSupportTicket

class DeviceAlreadyRegisteredViewModel(
    private val product: Product,
    private val createSupportTicket: CreateSupportTicket,
) : ViewModel() {
    private val state = MutableStateFlow(ViewState())
    val stateFlow: StateFlow<ViewState> = state

    /**
     * The defaults describe the landing screen, with nothing sending and no error.
     */
    data class ViewState(
        val viewMode: SupportViewMode = SupportViewMode.LandingScreen,
        val isSending: Boolean = false,
        val isError: Boolean = false,
    )

    enum class SupportViewMode {
        LandingScreen,
        TicketSubmitted,
    }

    fun dismissError() {
        state.value = state.value.copy(
            isError = false
        )
    }

    fun createTicket() {
        // Calls made while isSending is true do nothing.
        if (!stateFlow.value.isSending) {
            viewModelScope.launch {
                state.value = state.value.copy(
                    isSending = true
                )
                val result = runCatching {
                    createSupportTicket(
                        product = product,
                        tags = listOf("sdk_dereg"),
                        subject = "Hatch device not able to be registered",
                        description = "Hatch device not able to be registered"
                    )
                }.normalizeFailure()
                // Real cancellation is rethrown instead of being shown as an error.
                result.exceptionOrNull()?.let { failure ->
                    if (failure.isRealCancellation()) {
                        throw failure
                    }
                }
                // On failure the view mode stays LandingScreen and isError stays set until
                // dismissError clears it, so the user can try again.
                state.value = if (result.isSuccess) {
                    state.value.copy(
                        viewMode = SupportViewMode.TicketSubmitted,
                        isSending = false
                    )
                } else {
                    state.value.copy(
                        isSending = false,
                        isError = true
                    )
                }
            }
        }
    }
}
