/*
 * Exposes the inbox for one product as a load state and a separate refreshing flag, both as
 * read-only state flows. Loading starts on construction and again on retry: each load resets the
 * list to Loading, then collects the filtered inbox and maps every emission to items. Refresh only
 * toggles the flag around a fetch.
 */
package app.messages

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di4.FetchMessagesUseCase
import app.flow.timeout.rethrowIfError
import app.logging.Logger
import app.messages.model.MessageItem
import app.state.PremiumLoadState
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.MessageInfo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.lornerel.rest.domain.usecase.messagecenter.DeleteMessagesUseCase

class MessagesViewModel(
    private val product: Product,
    private val fetchMessagesUseCase: FetchMessagesUseCase,
    private val deleteMessagesUseCase: DeleteMessagesUseCase,
) : ViewModel() {
    private val _loading = MutableStateFlow(false)
    val loading = _loading.asStateFlow()
    /**
     * Starts as Loading so observers see a loading state before the first emission arrives.
     */
    private val _messages = MutableStateFlow<PremiumLoadState<List<MessageItem>>>(PremiumLoadState.Loading)
    val messages = _messages.asStateFlow()

    init {
        loadMessages()
    }

    fun deleteMessage(messageId: String) {
        deleteMessagesUseCase.deleteMessages(messageId)
    }

    fun refreshMessages() {
        _loading.value = true
        viewModelScope.launch {
            fetchMessagesUseCase.refreshMessages()
            _loading.value = false
        }
    }

    fun retry() {
        loadMessages()
    }

    private fun loadMessages() {
        _messages.value = PremiumLoadState.Loading
        viewModelScope.launch {
            runCatching {
                fetchMessagesUseCase.inboxState(MessageInfo.productFilter(product))
                    .collectLatest { inboxUiState ->
                        _loading.value = false
                        _messages.value =
                            PremiumLoadState.Success(inboxUiState.messages.map { MessageMapper.toItem(it) })
                    }
            }.rethrowIfError()
                .onFailure {
                    Logger.logError { "Failed to load messages: $it" }
                    _loading.value = false
                    _messages.value = PremiumLoadState.Error()
                }.onSuccess {
                    _loading.value = false
                }
        }
    }
}
