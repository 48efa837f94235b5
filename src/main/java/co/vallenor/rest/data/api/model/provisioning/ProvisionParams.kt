/*
 * Carries iotProduct and macAddress, with premium and registering defaulting to false when
 * omitted.
 */
package co.vallenor.rest.data.api.model.provisioning

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProvisionParams(
    val iotProduct: String,
    val macAddress: String,
    val premium: Boolean = false,
    val registering: Boolean = false
)
