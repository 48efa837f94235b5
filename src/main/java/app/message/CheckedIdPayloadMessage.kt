package app.message

/**
 * Message carrying an [id] and a non-null [payload].
 */
class CheckedIdPayloadMessage(
    override val id: String?,
    val payload: Map<String, Any?>
) : Identifiable
