package app.di4

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.MessageCenterInboxState
import co.vallenor.rest.domain.model.MessageInfo
import com.urbanairship.messagecenter.InboxListener
import com.urbanairship.messagecenter.Message
import com.urbanairship.messagecenter.MessageCenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.ClosedSendChannelException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Wraps Urban Airship Message Center interactions.
 *
 * Thin wrapper around Airship SDK callbacks converts them to coroutines
 *
 */
class FetchMessagesUseCase {

    private var refreshPending = AtomicBoolean(false)

    /** Looks up a single message by Airship message ID. */
    fun getMessage(messageId: String): MessageInfo? =
        MessageCenter.shared().inbox
            .getMessage(messageId)
            ?.let { it.parseMessage() }

    /**
     * Flow that immediately emits the current inbox filtered by [predicate]
     * (all messages if `null`), then re-emits whenever the Airship inbox changes.
     */
    fun inboxState(predicate: ((MessageInfo) -> Boolean)?): Flow<MessageCenterInboxState> =
        callbackFlow {
            val inbox = MessageCenter.shared().inbox
            // With no predicate, every message that parses is kept.
            val filter: (MessageInfo) -> Boolean = predicate ?: { true }

            // Both counts come from the filtered list, so read plus unread always equals the
            // number of messages.
            val mapped = inbox.messages.mapAndFilter(filter)
            send(
                MessageCenterInboxState(
                    read   = mapped.count {     it.read },
                    unread = mapped.count {   !  it.read },
                    messages = mapped
                )
            )

            // Re-emits on every inbox change while the channel is still open.
            val listener = InboxListener {
                // The whole inbox is re-read and re-filtered on each change.
                val updated = inbox.messages.mapAndFilter(filter)
                if (!isClosedForSend) {
                    try {
                        // trySend does not suspend, so a full buffer drops this update; a later
                        // change sends the complete state again.
                        trySend(
                            MessageCenterInboxState(
                                read   = updated.count {     it.read },
                                unread = updated.count {   !  it.read },
                                messages = updated
                            )
                        )
                    } catch (exception: ClosedSendChannelException) {
                        // Channel closed after the check; nothing to deliver.
                    }
                }
            }
            // The listener is attached only after the first send, so a change in between is not
            // emitted.
            inbox.addListener(listener)
            // The same listener instance is passed, so it is released when collection stops.
            awaitClose { inbox.removeListener(listener) }
        }

    /**
     * Tells Airship to refresh its inbox from the server and waits for the
     * callback result before returning. The request is cancelled if the
     * caller is cancelled.
     */
    suspend fun refreshMessages(): Boolean {
        val result = CompletableDeferred<Boolean>()

        val listener = MessageCenter.shared().inbox.fetchMessages {
            result.complete(it)
        }

        try {
            return result.await()
        } catch (exception: CancellationException) {
            // The request is cancelled only on cancellation, and the exception is rethrown so
            // cancellation still propagates.
            listener?.cancel(true)
            throw exception
        }
    }

    /** Refreshes the inbox if [startRefresh] marked a refresh as pending. */
    fun stopRefresh() {
        // getAndSet clears the flag atomically, so repeated calls after one startRefresh call
        // fetchMessages() only once.
        if (!refreshPending.getAndSet(false)) {
            return
        }

        MessageCenter.shared().inbox.fetchMessages()
    }

    /** Marks an inbox refresh as pending. */
    fun startRefresh() {
        refreshPending.set(true)
    }

}

/**
 * Converts an Airship message to a [MessageInfo].
 *
 * Reads the extras keys `"products"` (comma-separated product list),
 * `"subtitle"` and `"url"`. Returns `null` if any listed product is unknown.
 */
private fun Message.parseMessage(): MessageInfo? {
    // A missing key means no products. A non-string value throws ClassCastException.
    val productsString = extrasMap["products"] as String? ?: ""
    val productList = productsString
        .split(',')
        .filter { it.isNotBlank() }
    // One unknown name drops the whole message. "a, ,b" becomes "a" and "b" after blank removal
    // and trimming.
    val products: List<Product> = productList
        .map { key -> Product.fromName(key.trim()) ?: return null }

    return MessageInfo(
        messageId = messageId,
        listIconUrl = listIconUrl,
        title     = title,
        subtitle  = extrasMap["subtitle"] as String?,
        url       = extrasMap["url"] as String?,
        read      = isRead,
        products  = products
    )
}

/** Maps the messages and keeps those that could be mapped and satisfy [predicate]. */
private fun List<Message>.mapAndFilter(
    predicate: (MessageInfo) -> Boolean
): List<MessageInfo> {
    // Messages that fail to parse are skipped, so the result can be shorter than the inbox.
    return mapNotNull { message: Message ->
        message.parseMessage()?.takeIf { predicate(it) }
    }
}
