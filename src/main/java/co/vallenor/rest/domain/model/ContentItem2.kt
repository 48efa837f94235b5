/*
 * Read-only view of a content item: its product plus display text, image and links.
 */
package co.vallenor.rest.domain.model

import co.vallenor.rest.domain.Product

interface ContentItem2 {
    val id: String
    val content: Product
    val description: String
    val imageUrl: String
    val subtitle: String
    val slug: String
    val name: String
    val url: String
}
