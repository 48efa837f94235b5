/*
 * Holds read and unread counts beside the message list; the counts are stored, not derived from
 * it.
 */
package co.vallenor.rest.domain.model

data class MessageCenterInboxState(
    val read: Int,
    val unread: Int,
    val messages: List<MessageInfo>,
)
