package app.messages

import app.messages.model.MessageItem
import app.ui5.ImageSource2
import co.vallenor.rest.domain.model.MessageInfo
import com.lornerel.rest.R

object MessageMapper {
    fun toItem(message: MessageInfo): MessageItem {
        return mapToItem(message)
    }

    private fun mapToItem(message: MessageInfo): MessageItem {
        // Falls back to the placeholder when there is no icon URL or it cannot be turned into an image
        val image = message.listIconUrl?.let { ImageSource2.fromUrl(it) }
            ?: ImageSource2.fromResource(R.drawable.ic_message_placeholder)
        // The subtitle becomes the item description, and the message url is passed on as is.
        return MessageItem(
            id = message.messageId,
            image = image,
            title = message.title,
            description = message.subtitle,
            isMessageRead = message.read,
            url = message.url
        )
    }
}
