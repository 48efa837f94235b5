/*
 * Defines a closed set of resettable messages, each pairing StringSource text with a Success,
 * Error or None type.
 */
package co.vallenor.compose.util.clearable

import app.ui5.Resettable
import co.vallenor.compose.util.resources.StringSource

sealed class ClearableMessage : Resettable {
    abstract val message: StringSource
    abstract val messageType: MessageType

    override fun toString(): String = "${this::class.simpleName}(message=$message)"

    enum class MessageType {
        Success, Error, None
    }
}
