/*
 * A suspending function that reads the unread message count from an inbox state.
 */
package app.evvavik.viewmodel

import co.vallenor.rest.domain.model.MessageCenterInboxState

class MessagesUnreadCountLoader : suspend (MessageCenterInboxState) -> Int {
    override suspend operator fun invoke(state: MessageCenterInboxState) = state.unread
}
