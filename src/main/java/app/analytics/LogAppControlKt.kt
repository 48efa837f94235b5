/*
 * Maps a content item to the channel and track ids reported in app-control analytics, then builds
 * and logs the event. loadChannelId and getChannelId are thin entry points over two exhaustive
 * whens on Content2. The channel lookup can suspend, because a wind-down's parent channel is
 * loaded through a caller-supplied function. logAppControl turns the resolved values into an event
 * name and a property map and hands them to the tracker with the excluded provider names.
 */
package app.analytics

import app.routine.BaseRoutine
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.tracking.AnalyticsTracker
import app.tracking.ClientType
import app.tracking.EditType
import app.tracking.QuickAction
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ColorItem
import co.vallenor.rest.domain.model.Content2
import co.vallenor.rest.domain.model.LorvoTixInfo
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.model.resolvedHatchId
import java.util.Locale

internal suspend fun loadChannelId(
    currentContentId: Content2?,
    loadChannelParent: suspend (SoundContent2.WindDown) -> Long?,
): Long? = resolveChannelParent(currentContentId, loadChannelParent)

internal fun getChannelId(currentContentId: Content2?) = extractChannelId(currentContentId)

private suspend fun resolveChannelParent(
    item: Content2?,
    loadChannelParent: suspend (SoundContent2.WindDown) -> Long?,
): Long? = when (item) {
    // There is no else branch, so a new Content2 subtype must be handled here before this
    // compiles.
    null -> null
    is SoundContent2.NoSound -> null
    is SoundContent2.BasicSound -> null
    is ColorItem.NoColor -> null
    is ColorItem.CustomColor -> null
    is ColorItem.ColorSeries -> null
    is ColorItem.Color2 -> null
    is SoundContent2.PrineRex2 -> null
    is SoundContent2.WindDownChannel -> item.contentId.resolvedHatchId()
    is SoundContent2.WindDown -> loadChannelParent(item)
}

/**
 * Yields the value used as the track id. A basic sound, PrineRex2 or wind-down reports its own
 * resolved id. A wind-down channel reports its first wind-down and needs that list to be
 * non-empty, since first() throws otherwise.
 */
private fun extractChannelId(item: Content2?): Long? = when (item) {
    null -> null
    is SoundContent2.NoSound -> null
    is SoundContent2.BasicSound -> item.contentId.resolvedHatchId()
    is ColorItem.NoColor -> null
    is ColorItem.CustomColor -> null
    is ColorItem.ColorSeries -> null
    is ColorItem.Color2 -> null
    is SoundContent2.PrineRex2 -> item.contentId.resolvedHatchId()
    is SoundContent2.WindDownChannel -> item.windDowns.first().contentId.resolvedHatchId()
    is SoundContent2.WindDown -> item.contentId.resolvedHatchId()
}

internal fun logAppControl(
    analyticsManager: AnalyticsTracker,
    product: Product,
    action: QuickAction,
    previewedTag: EditType?,
    contentId: Long?,
    contentType: AnalyticsFeature?,
    outputMode: ClientType?,
    routine: BaseRoutine?,
    currentContentId: LorvoTixInfo.AgePhase?,
    pageViewSource: ScreenSourceId?,
    playingType: String?,
    windDownChannelId: Long?,
    windDownTrackId: Long?,
    isVisible: Boolean?,
    editPhaseType: EditPhaseType?,
    vararg excludedRegistrations: String,
) {
    analyticsManager.runLogByProvider(*excludedRegistrations) {
        val eventName = buildString {
            // Title-cases only the first character with a fixed locale, so an id such as "lamp"
            // gives "Lamp App Control" on any device language.
            append(product.id.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString() })
            append(" ")
            append("App Control")
        }
        // Null values stay in the map as entries; "Age band" is computed even when the age phase
        // is null, because ageBand is called on the nullable value.
        val payload = mutableMapOf<String, Any?>(
            "Product" to product.id,
            "Content ID" to contentId,
            "Action" to action.propertyValue,
            "Previewed" to previewedTag?.propertyValue,
            "Content Type" to contentType,
            "Premium" to isVisible,
            "Output" to outputMode?.value,
            "Routine Type" to (routine?.routineTypeLabel()),
            "Routine Name" to (routine?.name),
            "Age band" to currentContentId.ageBand().value,
            "Currently Playing" to playingType,
            "Channel ID" to windDownChannelId,
            "Track ID" to windDownTrackId,
            "EditPhaseType" to editPhaseType?.let { it.toLabel() }
        ).apply {
            // Source is the only key added conditionally, so it is absent, not null, when no page
            // view source is given.
            pageViewSource?.let {
                this["Source"] = it.getSourceName()
            }
        }

        logEvent(eventName, payload)
    }
}
