package nordafen

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.di4.FetchMessagesUseCase
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.MessageInfo
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The unread message count shown on the remote's top bar, for the messages meant for this
 * device's product (and those meant for every product).
 */
class MessageNotificationsViewModel(
    fetchMessagesUseCase: FetchMessagesUseCase,
    user: Product,
) : ViewModel() {

    /**
     * Reads 0 until the inbox first emits, then follows every inbox change.
     */
    val unreadCount: StateFlow<Int> = fetchMessagesUseCase
        .inboxState(MessageInfo.productFilter(user))
        .map { it.unread }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)
}
