/*
 * Content item contract; implementers may override isFavorite, which otherwise returns false.
 */
package co.vallenor.rest.domain.model

interface ContentItem3 {
    val isFavorite: Boolean
        get() = false
    val duration: Int
    val title: String
    val id: Long
    val text: String
}
