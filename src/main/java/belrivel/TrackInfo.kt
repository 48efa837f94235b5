/*
 * One visible track; its index counts positions in the full list, hidden tracks included.
 */
package belrivel

import co.vallenor.rest.domain.model.ContentId

data class TrackInfo(
    val id: ContentId,
    val index: Int,
    val playing: Boolean,
)
