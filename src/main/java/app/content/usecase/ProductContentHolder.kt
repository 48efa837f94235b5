/*
 * Holds a product alongside the data source that serves its content.
 */
package app.content.usecase

import app.api.ProductDataSource
import co.vallenor.rest.domain.Product

class ProductContentHolder(
    private val product: Product,
    private val superContentRepository: ProductDataSource,
)
