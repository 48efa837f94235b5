/*
 * Identifies content either by a contentful string id, which may also carry a numeric hatch id, or
 * by a hatch id alone; value returns the contentful string or the hatch Long.
 */
package co.vallenor.rest.domain.model

import kotlinx.serialization.Serializable

@Serializable
sealed class ContentId {
    abstract val value: Any

    @Serializable
    data class ContentfulContentId(val contentfulId: String, val hatchId: Long? = null) : ContentId() {
        override val value: Any
            get() = contentfulId
    }

    @Serializable
    data class HatchContentId(val hatchId: Long) : ContentId() {
        override val value: Any
            get() = hatchId
    }

}

/** The numeric (hatch) id; 0 when a contentful id carries no hatch id. */
fun ContentId.longValue(): Long = when (this) {
    is ContentId.HatchContentId -> hatchId
    is ContentId.ContentfulContentId -> hatchId ?: 0L
}
