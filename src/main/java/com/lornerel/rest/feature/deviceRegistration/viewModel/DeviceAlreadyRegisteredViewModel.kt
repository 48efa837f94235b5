/*
 * Runs the already-registered screen: createTicket files a support ticket for the injected product
 * and either moves the state to TicketSubmitted or sets an error flag that clearError resets. All
 * state sits in one MutableStateFlow, exposed read-only as viewState and replaced by copy on each
 * change.
 */
package com.lornerel.rest.feature.deviceRegistration.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.usecase.zendesk.CreateSupportTicket
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.mapResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class DeviceAlreadyRegisteredViewModel(
  private val product: HBProduct,
  private val createSupportTicket: CreateSupportTicket
) : ViewModel() {
	enum class AlreadyRegisteredViewMode {
		LandingScreen,
		TicketSubmitted
	}
	data class ViewState(
		val viewMode: AlreadyRegisteredViewMode = AlreadyRegisteredViewMode.LandingScreen,
		val isSending: Boolean = false,
    val isError: Boolean = false
	)
	
	private val mutableViewState = MutableStateFlow(ViewState())
	val viewState: StateFlow<ViewState> = mutableViewState
	
	fun clearError() {
		mutableViewState.value = mutableViewState.value.copy(
      isError = false
    )
	}
	
	fun createTicket() {
		// Skips the call while an earlier request is still marked as sending.
		if (viewState.value.isSending) return
		
		viewModelScope.launch {
			mutableViewState.value = mutableViewState.value.copy(isSending = true)
			
			runCatching {
				createSupportTicket.createTicket(
					product = product,
					tags = listOf("sdk_dereg"),
					subject = "Hatch device not able to be registered",
					details = "Hatch device not able to be registered",
				)
			}.mapResult().onFailure {
				// Cancellation is rethrown so the coroutine ends when its scope is cancelled,
				// rather than being shown as an error.
				if (it.isCancellation()) throw it
				mutableViewState.value = mutableViewState.value.copy(isError = true,  isSending = false)
			}.onSuccess {
				// isSending is cleared on both outcomes, so a failed attempt can be retried.
				mutableViewState.value = mutableViewState.value.copy(viewMode = AlreadyRegisteredViewMode.TicketSubmitted, isSending = false)
			}
		}
	}
}
