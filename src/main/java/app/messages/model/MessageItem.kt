/*
 * Holds one message for display, with its image, title, optional text and link, and read flag.
 */
package app.messages.model

import app.ui5.ImageSource

data class MessageItem(
    val id: String,
    val image: ImageSource,
    val title: String,
    val description: String?,
    val isMessageRead: Boolean,
    val url: String?,
)
