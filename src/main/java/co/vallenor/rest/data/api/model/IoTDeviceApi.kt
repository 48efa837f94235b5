package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

/**
 * A device as the backend lists it for the signed-in member. Product stays the raw string the
 * server sends; hardwareVersion is null when the server has none.
 */
@JsonClass(generateAdapter = true)
data class IoTDeviceApi(
    val id: Int,
    val name: String,
    val email: String,
    val memberId: Long,
    val owner: Boolean,
    val product: String,
    val thingName: String,
    val macAddress: String,
    val hardwareVersion: String? = null,
)
