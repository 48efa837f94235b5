/*
 * Turns page-view arguments into a single "Page Viewed" event and sends it through an
 * AnalyticsTracker. The public runLog only forwards to a private method, which asks the tracker to
 * run a block with the excludeFrom names. That block calls logEvent with a fixed set of property
 * keys. A separate extension maps each ScreenSourceId to the source string reported under
 * "Source".
 */
package app.analytics

import app.tracking.AnalyticsTracker
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.LorvoTixInfo.AgePhase
import co.vallenor.rest.domain.model.Preset2.PresetType
import co.vallenor.rest.domain.model.resolvedHatchId

/**
 * Stateless; every call takes its tracker as an argument, so nothing is shared between calls.
 */
object PageViewTracker {

    /**
     * Public entry point. It adds no logic and passes each argument through unchanged,
     * re-spreading excludeFrom so the names reach the tracker as separate varargs.
     */
    fun runLog(
        tracker: AnalyticsTracker,
        pageType: ScreenName,
        product: Product,
        contentId: ContentId?,
        contentTypes: List<PresetType>?,
        contentType: PresetType?,
        extent: String?,
        routineName: String?,
        agePhase: AgePhase?,
        pageViewSource: ScreenSourceId?,
        currentlyPlaying: String?,
        categoryId: String?,
        placement: String?,
        variant: String?,
        vararg excludeFrom: String,
    ) {
        runLogByProvider(
            tracker = tracker,
            pageType = pageType,
            product = product,
            contentId = contentId,
            contentTypes = contentTypes,
            contentType = contentType,
            extent = extent,
            routineName = routineName,
            agePhase = agePhase,
            pageViewSource = pageViewSource,
            currentlyPlaying = currentlyPlaying,
            categoryId = categoryId,
            placement = placement,
            variant = variant,
            excludeFrom = *excludeFrom
        )
    }

    /**
     * The only place that touches the tracker. Property names and the event name are fixed strings
     * here, so changing one changes what reaches every analytics implementation the tracker runs.
     */
    private fun runLogByProvider(
        tracker: AnalyticsTracker,
        pageType: ScreenName,
        product: Product,
        contentId: ContentId?,
        contentTypes: List<PresetType>?,
        contentType: PresetType?,
        extent: String?,
        routineName: String?,
        agePhase: AgePhase?,
        pageViewSource: ScreenSourceId?,
        currentlyPlaying: String?,
        categoryId: String?,
        placement: String?,
        variant: String?,
        vararg excludeFrom: String,
    ) {
        // excludeFrom is spread into the tracker, and the tracker decides which analytics
        // implementations run this block.
        tracker.runLogByProvider(*excludeFrom) {
            // Every key is always present; null arguments stay in the map as null values and are
            // not filtered out here. "Age band" differs from the other nullable entries. ageBand()
            // is called on agePhase even when it is null, so that entry always holds the .value of
            // whatever ageBand() returns.
            logEvent(
                "Page Viewed", mapOf(
                    "Product" to product.id,
                    "Page Type" to pageType.value,
                    "Content ID" to contentId?.resolvedHatchId(),
                    "Content Types" to contentTypes?.map{
                        // Keeps the list's order. A null contentTypes gives a null entry, while an
                        // empty list gives an empty list.
                        it.amplitudeValue().analyticsName
                    },
                    "Content Type" to contentType?.amplitudeValue()?.analyticsName,
                    "Routine Name" to routineName,
                    "Extent" to extent,
                    "Age band" to agePhase.ageBand().value,
                    "Source" to pageViewSource?.getSourceName(),
                    "Category ID" to categoryId,
                    "Currently Playing" to currentlyPlaying,
                    "Placement" to placement,
                    "Variant" to variant
                )
            )
        }
    }
}

/**
 * The when has no else, so it must stay exhaustive. Adding a ScreenSourceId constant fails to
 * compile until it gets a branch here. Each branch reads the same-named ScreenSource's source.
 */
fun ScreenSourceId.getSourceName(): String = when(this) {
    ScreenSourceId.ContentLibrary -> ScreenSource.ContentLibrary.source
    ScreenSourceId.ContentDetail -> ScreenSource.ContentDetail.source
    ScreenSourceId.OnboardingWindDown -> ScreenSource.OnboardingWindDown.source
    ScreenSourceId.OnboardingQuizResults -> ScreenSource.OnboardingQuizResults.source
    ScreenSourceId.Registration -> ScreenSource.Registration.source
    ScreenSourceId.HomePage -> ScreenSource.HomePage.source
    ScreenSourceId.PremiumPreview -> ScreenSource.PremiumPreview.source
    ScreenSourceId.FullPlayer -> ScreenSource.FullPlayer.source
    ScreenSourceId.MiniPlayer -> ScreenSource.MiniPlayer.source
    ScreenSourceId.CastDevice -> ScreenSource.CastDevice.source
    ScreenSourceId.DeviceList -> ScreenSource.DeviceList.source
    ScreenSourceId.TrackList -> ScreenSource.TrackList.source
    ScreenSourceId.EditRoutine -> ScreenSource.EditRoutine.source
    ScreenSourceId.UpsellBottomSheet -> ScreenSource.UpsellBottomSheet.source
}
