package app.message

/**
 * Message carrying only an [id].
 */
class IdOnlyMessage(override val id: String?) : Identifiable
