package app.message

/**
 * Message that carries an identifier [id].
 */
interface Identifiable : MessageBase {
    /**
     * Nullable, and several implementations always return null.
     */
    val id: String?
}
