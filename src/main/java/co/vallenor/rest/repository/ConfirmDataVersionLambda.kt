/*
 * Looks up content by its id through the management object's content repository, returning that
 * nullable result unchanged.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.ContentId

internal class ConfirmDataVersionLambda(private val management: ObvaLorDataManagement) {
    suspend operator fun invoke(contentId: ContentId): Content2? = management.superContentRepository.getContentBy(contentId)
}
