/*
 * Maps an API product group to the domain model, resolving its product string through
 * Product.fromString.
 */
package api.mapping

import co.vallenor.rest.data.api.model.ProductGroupApi
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ProductGroup

fun ProductGroupApi.toProductGroup(): ProductGroup {
    return ProductGroup(
            name = name,
            contentIds = contentIds,
            productGroup = Product.fromString(product)
    )
}
