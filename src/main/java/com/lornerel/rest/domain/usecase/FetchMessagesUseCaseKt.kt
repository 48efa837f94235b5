/*
 * Converts Message Center messages into MessageInfo, reading subtitle, url and a comma-separated
 * product list from the message extras. A message that names any product HBProduct cannot match
 * maps to null and is left out of mapped lists.
 */
package com.lornerel.rest.domain.usecase

import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.domain.model.MessageInfo
import com.urbanairship.messagecenter.Message

private const val PRODUCTS_KEY = "products"
private const val SUBTITLE_KEY = "subtitle"
private const val URL = "url"

internal fun List<Message>.mapToMessageInfoList(predicate: (MessageInfo) -> Boolean = { true }): List<MessageInfo> {
    return mapNotNull { message -> message.mapToMessageInfo()?.takeIf(predicate) }
}

internal fun Message.mapToMessageInfo(): MessageInfo? {
    // A missing key gives an empty string, so no products. Input "a, ,b" yields trimmed "a" and
    // "b", and an unmatched name returns null from the whole function.
    val products = (extrasMap[PRODUCTS_KEY].orEmpty())
        .split(',')
        .filter { it.isNotBlank() }
        .map { HBProduct.findByCaseInsensitive(it.trim()) ?: return null }

    return MessageInfo(
        messageId = messageId,
        listIconUrl = listIconUrl,
        title = title,
        subtitle = extrasMap[SUBTITLE_KEY],
        url = extrasMap[URL],
        read = isRead,
        products = products
    )
}
