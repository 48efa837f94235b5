/*
 * Groups sound and color ids with a url, text and subtitle.
 */
package co.vallenor.rest.domain.model

data class WindDownBundle(
    val soundId: Long,
    val colorId: Long,
    val url: String,
    val text: String,
    val subtitle: String,
)
