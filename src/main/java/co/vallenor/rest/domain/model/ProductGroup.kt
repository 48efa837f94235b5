/*
 * Named list of content ids with an optional associated Product.
 */
package co.vallenor.rest.domain.model

import co.vallenor.rest.domain.Product

data class ProductGroup(
    val name: String,
    val contentIds: List<Long>,
    val productGroup: Product?
)
