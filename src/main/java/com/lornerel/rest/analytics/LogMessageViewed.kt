/*
 * Records a "Message Viewed" event that links the product id with the viewed message's id.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.provider.HBAnalyticsProvider
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.domain.model.MessageInfo

internal class LogMessageViewed(
    private val product: HBProduct,
    private val message: MessageInfo
) : (HBAnalyticsProvider) -> Unit {
    
    override fun invoke(provider: HBAnalyticsProvider) {
        provider.logEvent(
            name = "Message Viewed",
            properties = mapOf(
                "Product" to product.id,
                "Message ID" to message.messageId
            )
        )
    }
}
