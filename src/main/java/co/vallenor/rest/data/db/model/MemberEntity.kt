/*
 * Holds one member's account fields, with an optional nested subscriber record.
 */
package co.vallenor.rest.data.db.model

data class MemberEntity(
    val id: Long,
    val stage: Int,
    val email: String,
    @get:JvmName("isActive")
    val active: Boolean,
    val timezone: String,
    val screenName: String?,
    val lastName: String?,
    val firstName: String?,
    val signupSource: String,
    val subscriber: SubscriberEntity?,
    @get:JvmName("getDebugMode")
    val _debugMode: String?,
)
