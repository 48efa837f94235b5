/*
 * Identified message whose id and payload map may both be null.
 */
package app.message

class  IdPayloadMessage(
    override val id: String?,
    val payload: Map<String, Any?>?
) : Identifiable
