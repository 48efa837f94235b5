/*
 * Gathers extra context for a quick-action analytics event and passes it to logAppControl. That
 * context is an age phase read from the device when the product uses LorvoTix, the content looked
 * up by id, and channel and track ids derived from that content unless the caller supplies them.
 * Each call does its own lookups through the three collaborators.
 */
package app.analytics

import app.api.DeviceRepository
import app.api.ProductDataSource
import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.tracking.AnalyticsTracker
import app.tracking.ClientType
import app.tracking.EditType
import app.tracking.QuickAction
import app.trigger.TriggerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.resolvedHatchId
import co.vallenor.rest.domain.usesLorvoTix

class LogAppControl(
    private val nightlightRepository: DeviceRepository,
    private val analyticsManager: AnalyticsTracker,
    private val superContentRepository: ProductDataSource,
) {
    /**
     * Only product and action are required; macAddress falls back to the routine's MAC address,
     * and names in excludeFrom are forwarded unchanged.
     */
    suspend operator fun invoke(
        product: Product,
        action: QuickAction,
        source: EditType? = null,
        contentId: ContentId? = null,
        outputMode: ClientType? = null,
        routine: BaseRoutine? = null,
        macAddress: String? = routine?.macAddress,
        pageViewSource: ScreenSourceId? = null,
        playingType: TriggerType? = null,
        windDownChannelId: Long? = null,
        windDownTrackId: Long? = null,
        editPhaseType: EditPhaseType? = null,
        vararg excludeFrom: String,
    ) {
        // The age phase is looked up only when both conditions hold; otherwise null is passed on.
        val currentContentId = if (product.usesLorvoTix() && macAddress != null) nightlightRepository.getDevicePremiumInfo(macAddress)?.phase else null
        val content = contentId?.let { superContentRepository.getContentById(it) }
        // An explicit channel id wins; otherwise this lambda is invoked only for WindDown content,
        // to fetch its parent channel.
        val channelId = windDownChannelId ?: loadChannelId(currentContentId = content) { windDownPlan ->
            superContentRepository.findChannelParent(
                windDownPlan,
                product
            )?.contentId?.resolvedHatchId()
        }
        // The resolved track id takes precedence over the raw content id
        val trackId = windDownTrackId ?: getChannelId(currentContentId = content)
        // For a wind-down channel with no explicit ids, Content ID reports the channel's first
        // wind-down, not the channel; for colour items both derived ids are null, so it falls back
        // to the requested content id.
        logAppControl(
            analyticsManager = analyticsManager,
            product = product,
            action = action,
            previewedTag = source,
            currentContentId = currentContentId,
            contentId = trackId ?: contentId?.resolvedHatchId(),
            contentType = content?.analyticsContentType,
            outputMode = outputMode,
            routine = routine,
            pageViewSource = pageViewSource,
            playingType = playingType?.triggerLabel(),
            windDownChannelId = channelId,
            windDownTrackId = trackId,
            isVisible = content?.isPremium,
            editPhaseType = editPhaseType,
            excludedRegistrations = excludeFrom,
        )
    }
}
