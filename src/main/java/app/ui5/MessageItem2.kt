/*
 * An OperationResult with a fixed message and status, whose clear() runs the given callback with
 * itself as receiver. The default callback does nothing.
 */
package app.ui5

open class MessageItem2(
    override val message: StringSource,
    private val messageType: Status = Status.None,
    private val markMessageRead: (OperationResult.() -> Unit) = {}
) : OperationResult() {
    override fun clear() {
        markMessageRead(this)
    }
    override val status: Status
        get() = messageType
}
