/*
 * Describes one inbox message and builds predicates that filter messages by product.
 */
package co.vallenor.rest.domain.model

import co.vallenor.rest.domain.Product

data class MessageInfo(
    val messageId: String,
    val listIconUrl: String?,
    val title: String,
    val subtitle: String?,
    val url: String?,
    val read: Boolean,
    val products: List<Product>,
) {
    companion object {
        /**
         * A message with no products passes every filter; otherwise it needs at least one product
         * in common with the arguments, so calling this with no arguments keeps only untargeted
         * messages.
         */
        fun productFilter(vararg products: Product): (MessageInfo) -> Boolean {
            return { message ->
                message.products.isEmpty() ||
                    message.products.intersect(products.toList()).isNotEmpty()
            }
        }
    }
}
