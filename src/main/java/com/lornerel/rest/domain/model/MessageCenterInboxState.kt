/*
 * Immutable inbox snapshot: read and unread counts plus the message list.
 */
package com.lornerel.rest.domain.model

data class MessageCenterInboxState(val read: Int,
                                   val unread: Int,
                                   val messages: List<MessageInfo>)
