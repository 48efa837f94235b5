package co.vallenor.rest.domain.model

/**
 * A piece of library content as shown in a list: its id, title and image, and the items of its
 * series when it has one.
 */
interface ContentSeries {
    val id: Long
    val title: String
    val imageUrl: String
    val series: List<ContentSeries>?
}
