// Stand-in for the Zendesk SDK (not served by any registry): only the members the app calls.
package events

/** Events the messaging client reports (its ZendeskEvent under the name the app imports). */
sealed class ChatEvent {
    class AuthenticationFailed(val cause: Throwable) : ChatEvent()
    class ConnectionStatusChanged(val connectionStatus: ConnectionStatus) : ChatEvent()
    class ConversationAdded(val conversationId: String) : ChatEvent()
    class ConversationOpened(val conversationId: String, val timestamp: Long) : ChatEvent()
    class ConversationStarted(val conversationId: String, val timestamp: Long) : ChatEvent()
    class FieldValidationFailed(val errors: List<Throwable>) : ChatEvent()
    class MessagesShown(
        val conversationId: String,
        val lastMessageId: String,
        val messages: List<String>,
        val timestamp: Long,
    ) : ChatEvent()
    class SendMessageFailed(val cause: Throwable) : ChatEvent()
    class UnreadMessageCountChanged(val summary: UnreadMessageSummary) : ChatEvent()

    enum class ConnectionStatus { CONNECTED, DISCONNECTED }

    class UnreadMessageSummary(val unreadCount: Int)
}
