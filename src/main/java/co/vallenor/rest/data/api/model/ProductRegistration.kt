/*
 * Holds a nullable macAddress; id sits outside the constructor, so equals and copy ignore it.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductRegistration(
  val macAddress: String?,
) {
  var id: Long? = null
}
