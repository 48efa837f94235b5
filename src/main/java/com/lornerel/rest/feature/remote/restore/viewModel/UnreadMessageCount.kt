/*
 * Reads the unread message count from an inbox state.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

import co.vallenor.rest.domain.model.MessageCenterInboxState

private suspend fun unreadMessageCount(state: MessageCenterInboxState) = state.unread
