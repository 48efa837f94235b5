package app.message

/**
 * Message without an identifier; [id] is always null.
 */
class UnidentifiedMessage : Identifiable {
    /**
     * A computed getter, so no instance can ever carry an id.
     */
    override val id: String?
        get() = null
}
