/*
 * Holds a device's iotProduct, macAddress and registering flag, with equality by value over all
 * three properties.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeviceToMigrate(
    val iotProduct: String,
    val macAddress: String,
    val registering: Boolean,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceToMigrate) return false

        if (iotProduct != other.iotProduct) return false
        if (macAddress != other.macAddress) return false
        if (registering != other.registering) return false

        return true
    }

    /**
     * Combines the same three properties that equals compares, multiplying by 31 at each step, so
     * equal objects always get the same hash.
     */
    override fun hashCode(): Int {
        var result = iotProduct.hashCode()
        result = 31 * result + macAddress.hashCode()
        result = 31 * result + registering.hashCode()
        return result
    }

    /**
     * Prints every property in constructor order.
     */
    override fun toString(): String {
        return "DeviceToMigrate(" +
            "iotProduct=$iotProduct, " +
            "macAddress=$macAddress, " +
            "registering=$registering" +
            ")"
    }
}
