/*
 * Builds one app-control analytics event and hands it to PersonaRoutineSet.logAppControl. logEvent
 * first runs suspend lookups: the nightlight phase for personalized products with a known MAC
 * address, and the content record when a content id is given. It then picks each id, preferring
 * the explicit argument over values resolved from that content.
 */
package co.vallenor.rest.usecase.logging

import analytics.AnalyticsManager
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.ProductSupport
import co.vallenor.rest.domain.logging.AppControlAction
import co.vallenor.rest.domain.logging.AppControlSource
import co.vallenor.rest.domain.logging.OutputMode
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.content.EditPhaseType
import app.routine.BaseRoutine
import co.vallenor.rest.domain.protocol.shadow.Playing
import co.vallenor.rest.domain.repository.NightlightRepository
import co.vallenor.rest.domain.repository.SuperContentRepository

class LogAppControl(
    private val nightlightRepository: NightlightRepository,
    private val analyticsManager: AnalyticsManager,
    private val superContentRepository: SuperContentRepository,
) {
    /**
     * macAddress defaults to the routine's address, so passing only a routine still enables the
     * phase lookup; excludeFrom is forwarded as a spread array.
     */
    suspend fun logEvent(
        product: HBProduct,
        action: AppControlAction,
        source: AppControlSource? = null,
        contentId: ContentId? = null,
        outputMode: OutputMode? = null,
        routine: BaseRoutine? = null,
        macAddress: String? = routine?.macAddress,
        pageViewSource: PageViewSource? = null,
        playingType: Playing? = null,
        windDownChannelId: Long? = null,
        windDownTrackId: Long? = null,
        editPhaseType: EditPhaseType? = null,
        vararg excludeFrom: String,
    ) {
        // Phase is null for non-personalized products, for a null MAC, or when the repository
        // finds no info.
        val phase = if (ProductSupport.isPersonalized(product) && macAddress != null) {
            nightlightRepository.getLorvoTixInfo(macAddress)?.phase
        } else null

        val content = contentId?.let { superContentRepository.getContentBy(it) }

        // An explicit windDownTrackId wins over one resolved from content, and this trackId also
        // takes priority as the logged contentId.
        val trackId = windDownTrackId
            ?: PersonaRoutineSet.resolveTrackId(content)

        // If no track id is given or resolved, contentId is logged converted to Long; channelId
        // likewise prefers windDownChannelId over the content's state ids.
        PersonaRoutineSet.logAppControl(
            analyticsManager = analyticsManager,
            product = product,
            action = action,
            source = source,
            contentId = trackId
                ?: (contentId?.let { ContentIdConverter.toLong(it) }),
            contentType = content?.let { SuperContentLogger.getContentType(it) },
            outputMode = outputMode,
            routineInfo = routine,
            phase = phase,
            pageViewSource = pageViewSource,
            ageBand = playingType?.let { AgeBandMapper.fromPlaying(it) },
            channelId = windDownChannelId
                ?: PersonaRoutineSet.resolveChannelId(content) { state ->
                    state.contentId?.let { ContentIdConverter.toLong(it) }
                },
            trackId = trackId,
            isFavorite = content?.isFavorite,
            editPhaseType = editPhaseType,
            excludeFrom = *excludeFrom,
        )
    }
}
