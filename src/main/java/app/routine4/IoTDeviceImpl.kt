/*
 * Implements IoTDevice as an immutable value holder whose equality, hash and string form cover all
 * nine constructor values. The product arrives as a raw string and stays unparsed; it becomes a
 * Product only when the product property is read.
 */
package app.routine4

import co.vallenor.rest.domain.Product

class IoTDeviceImpl(
    override val id: Int,
    override val name: String,
    override val email: String,
    override val memberId: Long,
    override val owner: Boolean,
    product: String,
    override val thingName: String,
    override val macAddress: String,
    override val hardwareVersion: String
) : IoTDevice {
    // Raw product value as received; parsed on access
    private val productName: String = product

    /**
     * Parsing runs on every read. An unrecognised product string still lets construction succeed,
     * but each access then throws IllegalArgumentException from requireNotNull.
     */
    override val product: Product
        get() = requireNotNull(Product.fromValue(productName)) { "IoTDevice#product must not be null" }

    /**
     * Compares the raw product string rather than the parsed Product, so two instances with the
     * same unparseable product name still count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IoTDeviceImpl) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (email != other.email) return false
        if (memberId != other.memberId) return false
        if (owner != other.owner) return false
        if (productName != other.productName) return false
        if (thingName != other.thingName) return false
        if (macAddress != other.macAddress) return false
        if (hardwareVersion != other.hardwareVersion) return false

        return true
    }

    /**
     * Folds the same nine fields as equals with a multiplier of 31, so equal objects always get
     * equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + memberId.hashCode()
        result = 31 * result + owner.hashCode()
        result = 31 * result + productName.hashCode()
        result = 31 * result + thingName.hashCode()
        result = 31 * result + macAddress.hashCode()
        result = 31 * result + hardwareVersion.hashCode()
        return result
    }

    override fun toString(): String {
        return "IoTDeviceImpl(id=$id, name=$name, email=$email, memberId=$memberId, " +
            "owner=$owner, product=$productName, thingName=$thingName, macAddress=$macAddress, " +
            "hardwareVersion=$hardwareVersion)"
    }
}
