/*
 * Carries one analytics event: its type plus optional property, user and group maps.
 */
package analytics.event

public data class Event(
    val eventType: String,
    val eventProperties: Map<String, Any?>?,
    val userProperties: Map<String, Any?>?,
    val groups: Map<String, Any?>?,
    private var groupProperties: Map<String, Any?>?,
)
