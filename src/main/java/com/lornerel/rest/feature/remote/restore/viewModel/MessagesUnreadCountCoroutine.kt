/*
 * Returns the inbox state's unread value unchanged, and never actually suspends.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.MessageCenterInboxState

private suspend fun messagesUnreadCountCoroutine(state: MessageCenterInboxState) =
    state.unread
