/*
 * Holds a Content2 together with its id, content id and source string.
 */
package app.content3

import co.vallenor.rest.domain.model.Content2

data class ContentWrapper(
    val id: Long,
    val contentId: Long,
    val contentSource: String,
    val content: Content2
)
