/*
 * Maps a message id to the URL that opens that message.
 */
package app.repository

interface MessageUrlProvider {
    fun buildMessageUrl(messageId: String): String
}
