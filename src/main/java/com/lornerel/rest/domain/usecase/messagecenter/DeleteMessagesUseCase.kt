/*
 * Removes Message Center inbox messages by ID; repeated IDs collapse into one set.
 */
package com.lornerel.rest.domain.usecase.messagecenter

import com.urbanairship.messagecenter.MessageCenter

/**
 * Deletes MC messages
 */
class DeleteMessagesUseCase {
    fun deleteMessages(vararg messageId: String) {
        MessageCenter.shared().inbox.deleteMessages(messageId.toSet())
    }
}
