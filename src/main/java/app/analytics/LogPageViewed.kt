/*
 * Logs a page view. It first looks up the device's age phase when a MAC address is given, then
 * turns the playing trigger into a label. It then hands every argument to PageViewTracker.runLog,
 * which builds the event properties and passes excludeFrom on to the tracker.
 */
package app.analytics

import app.api.DeviceRepository
import app.tracking.AnalyticsTracker
import app.trigger.TriggerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Preset2.PresetType

class LogPageViewed(
    private val nightlightRepository: DeviceRepository,
    private val analyticsManager: AnalyticsTracker
) {
    suspend operator fun invoke(
        type: ScreenName,
        product: Product,
        contentId: ContentId? = null,
        contentTypes: List<PresetType>? = null,
        contentType: PresetType? = null,
        extent: String? = null,
        routineName: String? = null,
        macAddress: String? = null,
        pageViewSource: ScreenSourceId? = null,
        playingType: TriggerType? = null,
        categoryID: String? = null,
        placement: String? = null,
        variant: String? = null,
        vararg excludeFrom: String,
    ) {
        // With no MAC address, or when the repository finds no premium info, agePhase stays null
        // and is still forwarded. This suspending lookup is the only I/O here and is why invoke
        // must be a suspend function.
        val agePhase = macAddress?.let {
            nightlightRepository.getDevicePremiumInfo(it)?.phase
        }
        PageViewTracker.runLog(
            tracker = analyticsManager,
            pageType = type,
            product = product,
            contentId = contentId,
            contentTypes = contentTypes,
            contentType = contentType,
            extent = extent,
            routineName = routineName,
            agePhase = agePhase,
            pageViewSource = pageViewSource,
            currentlyPlaying = playingType?.let {
                // A null playingType leaves Currently Playing null; otherwise triggerLabel()
                // supplies the string.
                it.triggerLabel()
            },
            categoryId = categoryID,
            placement = placement,
            variant = variant,
            excludeFrom = *excludeFrom
        )
    }
}
