package app.message

/**
 * Message carrying a [payload]; [id] is always null.
 */
class PayloadMessage(val payload: Map<String, Any?>?) : Identifiable{
    /**
     * The payload itself may be null, as may each of its values.
     */
    override val id: String?
        get() = null
}
