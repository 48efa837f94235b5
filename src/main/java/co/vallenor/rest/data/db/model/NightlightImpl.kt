package co.vallenor.rest.data.db.model

import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.Nightlight

/**
 * Only macAddress and product are required; other fields default to empty strings,
 * isPaired to false.
 */
data class NightlightImpl(
    override val macAddress: String,
    override val name: String = "",
    override val model: String = "",
    override val serial: String = "",
    override val firmware: String = "",
    override val hardware: String = "",
    override val manufacturer: String = "",
    override val product: Product,
    val isPaired: Boolean = false
) : Nightlight
