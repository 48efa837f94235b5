package app.message

/**
 * Message carrying an error [cause]; [id] is always null.
 */
class ErrorMessage(val cause: Throwable) : Identifiable{
    /**
     * Because id is fixed at null, an error cannot be matched by id.
     */
    override val id: String?
        get() = null
}
