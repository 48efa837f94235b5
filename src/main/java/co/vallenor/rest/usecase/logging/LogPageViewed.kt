/*
 * Records a page view in analytics and, for supported products, reports a named screen to a
 * customer-engagement client. When a mac address is given, device info is looked up first, and its
 * phase and age band are passed to OutcomeWrapper.record along with the caller's fields.
 * trackScreen then picks a screen name from the product and page type. Everything runs inside
 * runCatching: failures that shouldRethrow flags are thrown again, and all others are logged with
 * the call's fields and returned as a failed Result. The Long overload only wraps the ID and
 * delegates to the full overload.
 */
package co.vallenor.rest.usecase.logging

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.ProductSupport
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentIdConverter
import co.vallenor.rest.domain.model.IContentItem
import co.vallenor.rest.domain.protocol.shadow.Playing
import co.vallenor.rest.domain.repository.NightlightRepository
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import engagement.CustomerEngagementClient
import logging.AppLogger
import analytics.AnalyticsManager

/**
 * Logs a page view to the analytics manager and, for supported products,
 * reports the matching screen to the customer-engagement client.
 */
class LogPageViewed(
    private val customerEngagementClient: CustomerEngagementClient,
    private val nightlightRepository: NightlightRepository,
    private val analyticsManager: AnalyticsManager,
) {

    /**
     * Overload for numeric content IDs: the Long is wrapped in ContentId.HatchContentId, and
     * shareToken, challengeId and challengeType are always null on this path.
     */
    suspend operator fun invoke(
        type: PageType,
        product: HBProduct?,
        contentId: Long?,
        contentTypes: List<IContentItem.Type>?,
        contentType: IContentItem.Type?,
        extent: String?,
        routineName: String?,
        macAddress: String?,
        pageViewSource: PageViewSource?,
        playingType: Playing?,
        categoryID: String?,
        placement: String?,
        variant: String?,
        title: String?,
        vararg excludeFrom: String,
    ): Result<Unit> = invoke(
        type = type,
        product = product,
        contentId = contentId?.let { ContentId.HatchContentId(it) },
        contentTypes = contentTypes,
        contentType = contentType,
        extent = extent,
        routineName = routineName,
        macAddress = macAddress,
        pageViewSource = pageViewSource,
        playingType = playingType,
        categoryID = categoryID,
        placement = placement,
        variant = variant,
        title = title,
        shareToken = null,
        challengeId = null,
        challengeType = null,
        excludeFrom = *excludeFrom,
    )

    /**
     * Full overload: every optional parameter defaults to null, so callers pass only what applies,
     * and excludeFrom is forwarded to the record call unchanged.
     */
    @Suppress("LongParameterList")
    suspend operator fun invoke(
        type: PageType,
        product: HBProduct? = null,
        contentId: ContentId? = null,
        contentTypes: List<IContentItem.Type>? = null,
        contentType: IContentItem.Type? = null,
        extent: String? = null,
        routineName: String? = null,
        macAddress: String? = null,
        pageViewSource: PageViewSource? = null,
        playingType: Playing? = null,
        categoryID: String? = null,
        placement: String? = null,
        variant: String? = null,
        title: String? = null,
        shareToken: String? = null,
        challengeId: String? = null,
        challengeType: String? = null,
        vararg excludeFrom: String,
    ): Result<Unit> = runCatching {
        // The repository is queried only when a mac address is present; with a null mac address,
        // lorvoTix, happiestDays and ageBand all stay null and the page view is still recorded.
        val lorvoTix = macAddress
            ?.let { nightlightRepository.getLorvoTixInfo(it) }
        val happiestDays = lorvoTix?.phase
        val playingName = playingType?.let(AgeBandMapper::playingName)
        // The age band is derived from the whole device-info object, not from the phase alone.
        val ageBand = lorvoTix?.let(AgeBandMapper::ageBand)
        // Recording comes before trackScreen, so if it throws, no screen is reported and the call
        // ends up in the failure handlers below.
        OutcomeWrapper.record(
            analyticsReporter = analyticsManager,
            type = type,
            product = product,
            contentId = contentId,
            contentTypes = contentTypes,
            contentType = contentType,
            extent = extent,
            routineName = routineName,
            happiestDays = happiestDays,
            pageViewSource = pageViewSource,
            playingName = playingName,
            categoryID = categoryID,
            placement = placement,
            variant = variant,
            title = title,
            shareToken = shareToken,
            challengeId = challengeId,
            challengeType = challengeType,
            ageBand = ageBand,
            excludeFrom = *excludeFrom,
        )

        // An error() thrown inside trackScreen becomes a failed Result here, even though the
        // analytics event has already been recorded.
        trackScreen(macAddress, product, type)
    }
        .normalizeFailure()
        .onFailure { exception ->
            if (exception.shouldRethrow()) {
                // Throwing here ends the chain, so the logging handler below runs only for
                // failures that are not rethrown; in those properties, null values show up as the
                // text "null".
                throw exception
            }
        }
        .onFailure { exception ->
            AppLogger.logError(
                exception,
                properties = mapOf(
                    "Product" to product?.id.toString(),
                    "Page Type" to type.value,
                    "Content ID" to contentId?.let(ContentIdConverter::toLong).toString(),
                    "Content Types" to
                        (contentTypes?.map(AgeBandMapper::contentTypeName) ?: "null"),
                    "Content Type" to contentType?.let(AgeBandMapper::contentTypeName).toString(),
                    "Routine Name" to routineName.toString(),
                    "Extent" to extent.toString(),
                    "macAddress" to macAddress.toString(),
                    "Source" to pageViewSource?.let(OutcomeWrapper::sourceName).toString(),
                    "Category ID" to categoryID.toString(),
                    "Currently Playing" to playingType?.let(AgeBandMapper::playingName).toString(),
                    "Placement" to placement.toString(),
                    "Variant" to variant.toString(),
                    "Title" to title.toString(),
                ),
            ) { "Failed to log page viewed" }
        }

    /**
     * Reports the home or library screen of a supported product to the
     * customer-engagement client; other pages report nothing.
     */
    private fun trackScreen(macAddress: String?, product: HBProduct?, pageType: PageType) {
        // A null or unsupported product reports no screen, whatever the page type.
        if (product == null || !ProductSupport.isSupported(product)) {
            return
        }
        // The `else -> return` branches leave the whole function, so logScreen is reached only
        // when a screen name was actually chosen.
        val screenName = when (pageType) {
            // This inner when lists every HBProduct; if one of the products at the last branch
            // reaches it, error() throws IllegalStateException, which invoke turns into a logged,
            // failed Result.
            PageType.HOME -> when (product) {
                // RIOT and RIOT_PLUS share one home screen name.
                HBProduct.RIOT, HBProduct.RIOT_PLUS -> "home_kidsV2"
                HBProduct.REST_BABY -> "home_restBaby"
                HBProduct.RESTORE_IOT -> "home_restoreIot"
                HBProduct.RESTORE_V4 -> "home_restoreV4"
                HBProduct.RESTORE_V5 -> "home_restoreV5"
                HBProduct.REST, HBProduct.GROW, HBProduct.RESTORE,
                HBProduct.REST_PLUS, HBProduct.REST_MINI ->
                    error("Unsupported product")
            }

            // Only RESTORE_V4 and RESTORE_V5 have library screens; for example, CONTENT_LIBRARY
            // with RESTORE_IOT returns without reporting anything.
            PageType.CONTENT_LIBRARY -> when (product) {
                HBProduct.RESTORE_V4 -> "library_restoreV4"
                HBProduct.RESTORE_V5 -> "library_restoreV5"
                else -> return
            }

            else -> return
        }
        // The mac address is passed as the only attribute, and it may be null when the caller gave
        // none.
        customerEngagementClient.logScreen(
            screenName = screenName,
            attributes = mapOf(
                "macAddress" to macAddress,
            ),
        )
    }
}
