package app.tracking

import co.vallenor.rest.domain.Product

/**
 * Receives actions the user takes on a [Product].
 */
interface ProductEventSink {
    /**
     * A user took some [action] related to the specified [product], and this action took [duration] time
     */
    fun onProductAction(
        product: Product,
        action: EditAction,
        duration: Long,
        vararg excludeFrom: String
    )
}
