/*
 * Exposes inbox messages and an unread count, filtered by product when one is given, along with
 * refresh, single-message and delete actions. The init collector turns every inbox emission into a
 * success state. refreshMessages sets loading first and sets error only when the refresh reports
 * failure. After a successful refresh, the success state is left to arrive through the inbox
 * stream.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.MessageInfo
import com.lornerel.rest.domain.usecase.messagecenter.DeleteMessagesUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.di4.FetchMessagesUseCase
import co.vallenor.android.state.Resource

class MessagesViewModel(
    private val fetchMessagesUseCase: FetchMessagesUseCase,
    private val deleteMessagesUseCase: DeleteMessagesUseCase,
    product: Product?
) : ViewModel() {
    /**
     * Reads loading until the first inbox emission replaces it.
     */
    private val messagesState = MutableStateFlow<Resource<List<MessageInfo>>>(Resource.loading())

    /**
     * This must come after messagesState, because initializers and init blocks run in source
     * order.
     */
    init {
        fetchMessagesUseCase.inboxState(product?.let { MessageInfo.productFilter(it) }).onEach {
            messagesState.value = Resource.success(it.messages)
        }.launchIn(viewModelScope)
    }

    val messages: StateFlow<Resource<List<MessageInfo>>>
        get() = messagesState

    /**
     * This is a separate inboxState subscription with the same product filter (none for a null
     * product). It starts eagerly and reads 0 until the first emission.
     */
    val messagesUnreadCount: StateFlow<Int> = fetchMessagesUseCase.inboxState(
        product?.let { MessageInfo.productFilter(it) }
    ).mapLatest {
        it.unread
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = 0
    )

    /**
     * This leaves messagesState untouched, so the list changes only if the inbox stream emits
     * again.
     */
    fun deleteMessage(messageId: String) {
        deleteMessagesUseCase.deleteMessages(messageId)
    }

    fun getMessage(messageId: String) =
        fetchMessagesUseCase.getMessage(messageId)

    fun refreshMessages() {
        // Main.immediate sets loading at once when the caller is already on the main thread.
        viewModelScope.launch(Dispatchers.Main.immediate) {
            messagesState.value = Resource.loading()

            // Nothing is set on success, so the state stays loading until the inbox emits.
            if (!fetchMessagesUseCase.refreshMessages()) {
                messagesState.value = Resource.error()
            }
        }
    }
}
