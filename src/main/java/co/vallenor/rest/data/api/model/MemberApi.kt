/*
 * Describes a member as exchanged in JSON, with a Moshi adapter generated for it; the name fields
 * and subscriber default to null.
 */
package co.vallenor.rest.data.api.model

import co.vallenor.rest.domain.model.LogLevel
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MemberApi(
	val id: Long,
	val stage: Int,
	val email: String,
	val active: Boolean,
	val timezone: String,
	val screenName: String? = null,
	val lastName: String? = null,
	val firstName: String? = null,
	val signupSource: String,
	val subscriber: SubscriberApi? = null,
	val debugMode: LogLevel?,
)
