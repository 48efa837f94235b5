/*
 * Three required flags about provisioning state, carried as JSON through Moshi.
 */
package co.vallenor.rest.data.api.model.provisioning

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProvisioningInfo(
    val provisioned: Boolean,
    val mrbConverted: Boolean,
    val hasPrineRex: Boolean
)
