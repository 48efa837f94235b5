package app.registration.slideshow

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.slideshow.SlideStep
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R
import slideshow.RegistrationTimerContent
import slideshow.SlideShowHatchDevice
import androidx.compose.foundation.layout.BoxScope

/**
 * Composable lambdas used by the Restore IoT registration slideshow.
 */
object RestoreIoTComposables {

    /**
     * Header content for a transition between two slides.
     */
    val slideOneContent: @Composable (
        scope: BoxScope,
        start: SlideStep,
        destination: State<out SlideStep>,
        transitionProgress: State<Float>,
    ) -> Unit = { scope, from, to, progress ->
        HeaderBox(
            headerBoxScope = scope,
            currentSlide = from as RestoreIoTRegistrationSlide,
            nextSlide = to.value as RestoreIoTRegistrationSlide,
            progress = progress,
        )
    }

    /**
     * Body content for a transition between two slides.
     */
    val slideTwoContent: @Composable (
        scope: BoxScope,
        start: SlideStep,
        destination: State<out SlideStep>,
        transitionProgress: State<Float>,
    ) -> Unit = { scope, from, to, progress ->
        BodyBox(
            bodyBoxScope = scope,
            currentSlide = from as RestoreIoTRegistrationSlide,
            nextSlide = to.value as RestoreIoTRegistrationSlide,
            progress = progress,
        )
    }

    /**
     * Center content for a transition between two slides.
     */
    val slideThreeContent: @Composable (
        scope: BoxScope,
        start: SlideStep,
        destination: State<out SlideStep>,
        transitionProgress: State<Float>,
    ) -> Unit = { scope, from, to, progress ->
        CenterBox(
            centerBoxScope = scope,
            currentSlide = from as RestoreIoTRegistrationSlide,
            nextSlide = to.value as RestoreIoTRegistrationSlide,
            progress = progress,
        )
    }

    /**
     * Static Rest clock preview — hour-11 + min-30, no glow.
     */
    val clockPreviewContent: @Composable () -> Unit = {
        SlideShowHatchDevice(
            clockHour = ImageSource2.fromResource(R.drawable.clock_hour_11),
            clockMin = ImageSource2.fromResource(R.drawable.clock_min_30),
        )
    }

    /**
     * Sunrise clock icon — hour-7 + min-00 + sunrise glow.
     */
    val sunriseClockContent: @Composable () -> Unit = {
        SlideShowHatchDevice(
            clockHour = ImageSource2.fromResource(R.drawable.clock_hour_7),
            clockMin = ImageSource2.fromResource(R.drawable.clock_min_00),
            glow = ImageSource2.fromResource(R.drawable.restore_glow_sunrise),
        )
    }

    /**
     * Warm White clock icon — hour-10 + min-30 + warm-white glow.
     */
    val warmWhiteClockContent: @Composable () -> Unit = {
        SlideShowHatchDevice(
            clockHour = ImageSource2.fromResource(R.drawable.clock_hour_10),
            clockMin = ImageSource2.fromResource(R.drawable.clock_min_30),
            glow = ImageSource2.fromResource(R.drawable.restore_glow_warm_white),
        )
    }

    /**
     * Preview of the slideshow on its first slide.
     */
    val buttonContent: @Composable () -> Unit = {
        RestoreIoTRegistrationSlideShow(
            RestoreIoTRegistrationSlide.FindYourRoutine,
            RegistrationTimerContent(
                2,
                8,
                4,
                StringSource.fromResource(R.string.registration_keep_open, "Restore"),
            ),
            false,
            {},
        )
    }

    /**
     * Shows buttonContent inside a Surface.
     */
    val iconContent: @Composable () -> Unit = { Surface(content = buttonContent) }
}
