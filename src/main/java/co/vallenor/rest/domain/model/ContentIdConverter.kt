package co.vallenor.rest.domain.model

/**
 * Turns a [ContentId] into the numeric id the REST API and analytics take: its hatch id, 0 for a
 * contentful id without one (as [resolvedHatchId]).
 */
object ContentIdConverter {
    fun toLong(contentId: ContentId): Long = contentId.resolvedHatchId()

    fun toLongId(contentId: ContentId): Long = toLong(contentId)
}
