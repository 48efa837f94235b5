/*
 * Sends a "Setup Slideshow" analytics event carrying the product id and a numbered label for the
 * current slide. The event is passed to runLogByProvider together with the non-null names given in
 * excludeFrom.
 */
package analytics.bridge

import app.registration.slideshow.RestoreIoTRegistrationSlide
import co.vallenor.rest.domain.Product
import app.tracking.AnalyticsTracker

fun AnalyticsTracker.logSlideshowSetup(
        product: Product,
        step: RestoreIoTRegistrationSlide,
        vararg excludeFrom: String?
) {
    // Null entries are dropped before spreading into the vararg, so callers can pass optional
    // names.
    runLogByProvider(*excludeFrom.filterNotNull().toTypedArray()) {
        logEvent(
                "Setup Slideshow",
                mapOf(
                        "Product" to product.id,
                        "Page Type" to step.pageTypeLabel()
                )
        )
    }
}

/**
 * The when has no else branch, so it must cover every slide, and a new slide needs a label here.
 * The leading numbers give each slide's position in the event data.
 */
private fun RestoreIoTRegistrationSlide.pageTypeLabel(): String = when(this) {
        RestoreIoTRegistrationSlide.FindYourRoutine -> "1 - Find Your Routine"
        RestoreIoTRegistrationSlide.CreateACustomRoutine -> "2 - Create a Custom Routine"
        RestoreIoTRegistrationSlide.Unwind -> "3 - Unwind"
        RestoreIoTRegistrationSlide.Sunset -> "4 - Choose a Sunset"
        RestoreIoTRegistrationSlide.Sleep -> "5 - Sleep Deeply"
        RestoreIoTRegistrationSlide.Sunrise -> "6 - Ease into the Day"
        RestoreIoTRegistrationSlide.Membership -> "7 - Hatch+"
        RestoreIoTRegistrationSlide.Music -> "8 - WDC Music"
        RestoreIoTRegistrationSlide.SleepStories -> "9 - WDC Sleep Stories"
        RestoreIoTRegistrationSlide.GuidedRest -> "10 - WDC Guided Rest"
        RestoreIoTRegistrationSlide.Dreamscapes -> "11 - WDC Dreamscapes"
}
