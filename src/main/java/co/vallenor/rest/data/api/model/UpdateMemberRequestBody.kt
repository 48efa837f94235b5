/*
 * Carries an update request's member fields: a required first name and a nullable email.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateMemberRequestBody(
    val firstName: String,
    val email: String?,
)
