/*
 * Forwards a ContentId to FetchSuperContent, requesting the ColorItem class, and hands back
 * whatever nullable ColorItem comes out.
 */
package app.device.settings

import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.ContentId
import app.content.usecase.FetchSuperContent

class ToWakeBeaconNestedContinuation(
    private val beaconRepository: FetchSuperContent
) {
    suspend operator fun invoke(contentId: ContentId): ColorItem? =
        beaconRepository.fetchContent(contentId, ColorItem::class)
}
