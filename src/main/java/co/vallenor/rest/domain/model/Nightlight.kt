package co.vallenor.rest.domain.model

import co.vallenor.rest.domain.Product

/**
 * A nightlight the app knows of: its address, identity strings and product.
 */
interface Nightlight {
    val macAddress: String
    val name: String
    val model: String
    val serial: String
    val firmware: String
    val hardware: String
    val manufacturer: String
    val product: Product
}
