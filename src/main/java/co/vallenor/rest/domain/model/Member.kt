/*
 * Holds one member's account profile; the names, subscriber and debugMode may be null, while
 * email, timezone and signupSource are required.
 */
package co.vallenor.rest.domain.model

public data class Member(
    val id: Long,
    val stage: Int,
    val email: String,
    val active: Boolean,
    val timezone: String,
    val screenName: String?,
    val lastName: String?,
    val firstName: String?,
    val signupSource: String,
    val subscriber: Subscriber?,
    val debugMode: LogLevel?
)
