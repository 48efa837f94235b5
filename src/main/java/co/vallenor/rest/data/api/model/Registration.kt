/*
 * Carries six mutable, nullable string properties, each defaulting to null, that
 * RegistrationJsonAdapter reads and writes as JSON.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Registration(
    var email: String? = null,
    var password: String? = null,
    var timezone: String? = null,
    var defaultUnitOfMeasure: String? = null,
    var firstName: String? = null,
    var signupSource: String? = null
)
