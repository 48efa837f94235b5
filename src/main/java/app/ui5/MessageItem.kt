/*
 * Adapts a message with a fixed status to OperationResult; clearing it hands the item to the
 * mark-read callback.
 */
package app.ui5

class MessageItem(
    override val message: StringSource,
    private val messageType: OperationResult.Status,
    val batteryLevel: Float?,
    private val markMessageRead: (OperationResult) -> Unit
) : OperationResult() {
    override val status: OperationResult.Status get() = messageType

    override fun clear() = markMessageRead(this)
}
