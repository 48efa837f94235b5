/*
 * Composes an onboarding slideshow: a splash overlay above a carousel whose layers each draw one
 * element per slide and blend them by transition progress. RestoreIoTRegistrationSlideShow gives
 * the carousel a background layer built by BackgroundBox and delegates the left and center layers
 * to RestoreIoTComposables. BodyBox, CenterBox and HeaderBox build the routine steps, the
 * membership card and the per-slide headers. Every layer receives the same current slide, next
 * slide and progress State, and each element's alpha comes from interpolateProgress, using flags
 * for whether it is the current or the next slide. The only state kept here is splashFinished,
 * which gates both the splash overlay and the first slide's background.
 */
package app.registration.slideshow

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.registration.interpolateProgress
import designresources.ResourceIds
import app.image.LazyImage
import app.slideshow.RegistrationSlideShow
import app.slideshow.SlideStep
import app.ui5.ImageSource
import app.ui5.ImageSource2
import app.ui5.StringSource
import com.lornerel.rest.R
import quiz.composable.StarryBackgroundWithBottomStars
import slideshow.AdultCreateACustomRoutine
import slideshow.AdultFindYourRoutineBackground
import slideshow.AnimatedRegistrationRoutineSteps
import slideshow.AnimatedSunsetBackground
import slideshow.DeviceAlignedBackground
import slideshow.FullVideoSlide
import slideshow.HeaderColumn
import slideshow.RegistrationSplashScreen
import slideshow.RegistrationTimerContent
import slideshow.SleepMembershipSlide
import slideshow.SplashScreenContent
import slideshow.StepAndTitle
import slideshow.PinkSunsetColor
import slideshow.PurpleSunsetColor

/**
 * Starts the carousel at initialSlide and, unless showSplash is false, shows a splash overlay
 * until the splash's callback fires. Slides from the carousel are cast to
 * RestoreIoTRegistrationSlide before use, so the carousel must only pass this enum's values; any
 * other SlideStep throws ClassCastException.
 */
@Composable
fun RestoreIoTRegistrationSlideShow(
    initialSlide: SlideStep,
    registrationTimerContent: RegistrationTimerContent,
    showSplash: Boolean = true,
    onSlideChange: (RestoreIoTRegistrationSlide) -> Unit = {},
) {
    // Equals the enum's entry count, eleven as the exhaustive whens below list, so the carousel's
    // slide count always follows the enum.
    val totalSlides = RestoreIoTRegistrationSlide.values().size
    // Starts true when showSplash is false, so the splash is never composed. remember has no key,
    // so a later change to showSplash does not reset it. Only the splash callback sets it to true.
    var splashFinished: Boolean by remember { mutableStateOf(!showSplash) }
    // The carousel passes the current slide, the slide it moves to and the distance between them
    // (0 to 1), which every layer below uses as its transition progress.
    RegistrationSlideShow(
        initialSlide = initialSlide,
        slideCount = totalSlides,
        registrationTimerContent = registrationTimerContent,
        farLeftSlide = { start, destination, transitionProgress ->
            BackgroundBox(
                backgroundBoxScope = this,
                currentSlide = start as RestoreIoTRegistrationSlide,
                nextSlide = destination.value as RestoreIoTRegistrationSlide,
                progress = transitionProgress,
                isSplashShown = splashFinished
            )
        },
        leftSlide = { start, destination, transitionProgress ->
            RestoreIoTComposables.slideOneContent(this, start, destination, transitionProgress)
        },
        centerSlide = { start, destination, transitionProgress ->
            RestoreIoTComposables.slideTwoContent(this, start, destination, transitionProgress)
            RestoreIoTComposables.slideThreeContent(this, start, destination, transitionProgress)
        },
        onSlide = { slide -> onSlideChange(slide as RestoreIoTRegistrationSlide) }
    )

    // Emitted after the carousel, so a stacking parent draws it above the slides. It fades out
    // once splashFinished turns true and stays gone, because nothing sets the flag back.
    AnimatedVisibility(
        visible = !splashFinished,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        val splashContent = SplashScreenContent(
            title = StringSource.fromResource(R.string.restore_iot_splash_screen_title),
            subtitle = StringSource.fromResource(R.string.restore_iot_splash_screen_subtitle),
        )
        RegistrationSplashScreen(
            content = splashContent
        ) {
            // Flipping the flag hides this overlay and also, through BackgroundBox, enables the
            // FindYourRoutine background while that slide is current.
            splashFinished = true
        }
    }
}

/**
 * Emits one AdultSlideShowBackground per enum entry into the carousel's box, in declaration order,
 * so later entries sit above earlier ones. Each element's alpha decides which of them are seen.
 */
@Composable
private fun BackgroundBox(
    backgroundBoxScope: BoxScope,
    currentSlide: RestoreIoTRegistrationSlide,
    nextSlide: RestoreIoTRegistrationSlide,
    progress: State<Float>,
    isSplashShown: Boolean
) = with(backgroundBoxScope) {
    RestoreIoTRegistrationSlide.values().forEach { slide ->
        AdultSlideShowBackground(
            modifier = Modifier.fillMaxSize(),
            slide = slide,
            currentSlide = currentSlide,
            nextSlide = nextSlide,
            progress = progress,
            isShown = isSplashShown
        )
    }
}

/**
 * Draws one slide's background inside a Box whose alpha interpolateProgress derives from the
 * progress and two flags. The flags also choose the live variant: only the current slide plays its
 * video or runs the sunset, FindYourRoutine and CreateACustomRoutine animations. Sleep, Sunrise,
 * Unwind and Membership ignore the flags apart from the alpha.
 */
@Composable
private fun AdultSlideShowBackground(
    modifier: Modifier,
    slide: RestoreIoTRegistrationSlide,
    currentSlide: RestoreIoTRegistrationSlide,
    nextSlide: RestoreIoTRegistrationSlide,
    progress: State<Float>,
    isShown: Boolean
) {
    // Reading the State's value during composition makes this composable recompose each time the
    // carousel updates the progress.
    val progressValue = progress.value

    // Fades this slide in while it is the current one and out while it is the next one.
    val canAnimateIn = slide == currentSlide
    // Example: moving from Music to SleepStories gives Music canAnimateIn true and SleepStories
    // canAnimateOut true, while the other nine slides get both flags false.
    val canAnimateOut = slide == nextSlide

    Box(
        modifier = modifier.alpha(
            interpolateProgress(
                progress = progressValue,
                start = canAnimateIn,
                end = canAnimateOut
            )
        )
    ) {
        when (slide) {
            // Runs only while this is the current slide and the splash has finished or was
            // skipped. isShown carries splashFinished from the top-level function.
            RestoreIoTRegistrationSlide.FindYourRoutine -> AdultFindYourRoutineBackground(
                enabled = canAnimateIn && isShown
            )

            // Unlike FindYourRoutine, this one does not wait for the splash. It is enabled
            // whenever it is the current slide.
            RestoreIoTRegistrationSlide.CreateACustomRoutine -> AdultCreateACustomRoutine(
                enabled = canAnimateIn
            )

            // Sleep, Sunrise and Unwind share the device image as their bottom layer. They differ
            // only in the top background and in the clock content taken from
            // RestoreIoTComposables.
            RestoreIoTRegistrationSlide.Sleep -> DeviceAlignedBackground(
                topBackground = ImageSource2.fromResource(R.drawable.sleep_deeply_background),
                bottomBackground = ImageSource2.fromResource(ResourceIds.deviceImage),
                deviceImage = RestoreIoTComposables.clockPreviewContent
            )

            RestoreIoTRegistrationSlide.Sunrise -> DeviceAlignedBackground(
                topBackground = ImageSource2.fromResource(R.drawable.ease_into_day_background),
                bottomBackground = ImageSource2.fromResource(ResourceIds.deviceImage),
                deviceImage = RestoreIoTComposables.sunriseClockContent
            )
            // Music, SleepStories, GuidedRest and Dreamscapes follow one pattern. Only the current
            // slide gets FullVideoSlide; otherwise the same drawable is drawn cropped to full
            // size. That includes the case where the slide is the next one fading in.
            RestoreIoTRegistrationSlide.Music -> {
                // If it’s the current slide, load the video
                if (slide == currentSlide) {
                    val stringVideoURL = "https://videos.ctfassets.net/CONTENTFUL_SPACE_ID/2GQfH6LRrei2fEe3vvXxuA/bc3652af08efa4f7403653af84208ba9/ambient_overlook_restore_reg.mp4"
                    val musicMetaStringVideoURL = Uri.parse(stringVideoURL)

                    FullVideoSlide(
                        mediaUri = musicMetaStringVideoURL,
                        placeholder = ImageSource.fromResource(R.drawable.ambient_overlook_restore_reg)                    )
                } else {
                    // Uses the same drawable that FullVideoSlide receives as its placeholder.
                    // Switching branches when the slide becomes current therefore starts from the
                    // same picture.
                    LazyImage(
                        modifier = Modifier.fillMaxSize(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        source = ImageSource.fromResource(R.drawable.ambient_overlook_restore_reg)
                    )
                }
            }

            RestoreIoTRegistrationSlide.SleepStories -> {
                if (slide == currentSlide) {
                    val stringVideoURL = "https://videos.ctfassets.net/CONTENTFUL_SPACE_ID/43ALNrtXOo3Wfczf0sreVu/dcfb31fc2fb760a3eefdc10622d8e0c5/astro_adventures_restore_reg.mp4"
                    val storyMetaStringVideoURL = Uri.parse(stringVideoURL)

                    FullVideoSlide(
                        mediaUri = storyMetaStringVideoURL,
                        placeholder = ImageSource.fromResource(R.drawable.astro_adventures_restore_reg)                    )
                } else {
                    LazyImage(
                        modifier = Modifier.fillMaxSize(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        source = ImageSource.fromResource(R.drawable.astro_adventures_restore_reg)
                    )
                }
            }

            // Same pattern as Music. These four video entries are exactly the ones isVideoRoutine
            // marks true, which gives their headers the badge.
            RestoreIoTRegistrationSlide.GuidedRest -> {
                if (slide == currentSlide) {
                    val stringVideoURL = "https://videos.ctfassets.net/CONTENTFUL_SPACE_ID/4UYJ25WFYcHyhqzZZCKttI/cb6d548d6c8e6058257b293b3666a592/body_scan_restore_reg.mp4"
                    val guidedRestMetaStringVideoURL = Uri.parse(stringVideoURL)

                    FullVideoSlide(
                        mediaUri = guidedRestMetaStringVideoURL,
                        placeholder = ImageSource.fromResource(R.drawable.body_scan_restore_reg)
                    )
                } else {
                    LazyImage(
                        modifier = Modifier.fillMaxSize(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        source = ImageSource.fromResource(R.drawable.body_scan_restore_reg)
                    )
                }
            }

            RestoreIoTRegistrationSlide.Dreamscapes -> {
                if (slide == currentSlide) {
                    val stringVideoURL = "https://videos.ctfassets.net/CONTENTFUL_SPACE_ID/ojm39lk4Mo704est4vke9/cd44b91e8d1ef4bfb4f3fafcd596a19d/forest_echos_restore_reg.mp4"
                    val dreamscapesMetaStringVideoURL = Uri.parse(stringVideoURL)

                    FullVideoSlide(
                        mediaUri = dreamscapesMetaStringVideoURL,
                        placeholder = ImageSource.fromResource(R.drawable.forest_echoes_restore_reg)
                    )
                } else {
                    LazyImage(
                        modifier = Modifier.fillMaxSize(),
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        source = ImageSource.fromResource(R.drawable.forest_echoes_restore_reg)
                    )
                }
            }

            // Membership gets no header, since HeaderBox filters it out. Its card is drawn by
            // CenterBox over this background.
            RestoreIoTRegistrationSlide.Membership -> StarryBackgroundWithBottomStars()
            RestoreIoTRegistrationSlide.Unwind -> DeviceAlignedBackground(
                topBackground = ImageSource2.fromResource(R.drawable.unwind_restore_reg_background),
                bottomBackground = ImageSource2.fromResource(ResourceIds.deviceImage),
                deviceImage = RestoreIoTComposables.warmWhiteClockContent
            )
            // The sunset colors animate only while this is the current slide. While it fades in as
            // the next slide, it is drawn with animate false.
            RestoreIoTRegistrationSlide.Sunset -> {
                AnimatedSunsetBackground(
                    deviceBackgrounds = listOf(PurpleSunsetColor, PinkSunsetColor),
                    animate = slide == currentSlide
                )
            }
        }
    }
}

/**
 * Adds the routine-steps body for CreateACustomRoutine and nothing for any other entry, so the
 * loop emits exactly one composable whatever the current slide is. Its alpha follows the same
 * interpolateProgress rule as the backgrounds. isVisible is true only while it is the current
 * slide, so it stays false while it fades in as the next one.
 */
@Composable
internal fun BodyBox(
    bodyBoxScope: BoxScope,
    currentSlide: RestoreIoTRegistrationSlide,
    nextSlide: RestoreIoTRegistrationSlide,
    progress: State<Float>,
) = with(bodyBoxScope) {
    RestoreIoTRegistrationSlide.values().forEach { slide ->
        when (slide) {
            // The steps appear in list order: unwind, sleep sounds, then sunrise alarm.
            RestoreIoTRegistrationSlide.CreateACustomRoutine -> AnimatedRegistrationRoutineSteps(
                modifier = Modifier.fillMaxWidth().wrapContentSize().alpha(
                    interpolateProgress(
                        progress = progress.value,
                        start = currentSlide == slide,
                        end = nextSlide == slide
                    )
                ),
                isVisible = currentSlide == slide,
                steps = listOf(
                    StepAndTitle(
                        icon = ImageSource2.fromResource(R.drawable.routine_step_unwind_circle),
                        title = StringSource.fromResource(R.string.unwind_for_fifteen_min)
                    ),
                    StepAndTitle(
                        icon = ImageSource2.fromResource(R.drawable.routine_step_sleep_circle),
                        title = StringSource.fromResource(R.string.sleep_sounds)
                    ),
                    StepAndTitle(
                        icon = ImageSource2.fromResource(R.drawable.routine_step_sunrise_circle),
                        title = StringSource.fromResource(R.string.sunrise_alarm_sentence_case)
                    )
                )
            )
            else -> Unit
        }
    }
}

/**
 * Always composes the membership card, whatever the current slide is, and relies only on the alpha
 * to hide it. The Membership entry is fixed here, so unlike the other layers there is no loop over
 * the enum.
 */
@Composable
internal fun CenterBox(
    centerBoxScope: BoxScope,
    currentSlide: RestoreIoTRegistrationSlide,
    nextSlide: RestoreIoTRegistrationSlide,
    progress: State<Float>,
) = with(centerBoxScope) {
    // Centers the card with 24dp on each side. fillMaxWidth after the padding takes the box width
    // minus 48dp, then wrapContentSize centers the card at its own size inside that width.
    val baseModifier = Modifier
        .align(Alignment.Center)
        .padding(horizontal = 24.dp)
        .fillMaxWidth()
        .wrapContentSize()

    val slide = RestoreIoTRegistrationSlide.Membership

    SleepMembershipSlide(
        modifier = baseModifier.alpha(
            interpolateProgress(
                progress = progress.value,
                start = currentSlide == slide,
                end = nextSlide == slide
            )
        ),
    )
}

/**
 * Draws a header for each of the ten non-Membership slides, all layered at the top center, and
 * leaves the fading to HeaderColumn. It passes the progress State itself rather than its value, so
 * the progress is read inside HeaderColumn. The flags tell HeaderColumn which header runs in
 * reverse (the current one) and which exits (the next one).
 */
@Composable
internal fun HeaderBox(
    headerBoxScope: BoxScope,
    currentSlide: RestoreIoTRegistrationSlide,
    nextSlide: RestoreIoTRegistrationSlide,
    progress: State<Float>,
) = with(headerBoxScope) {
    // Membership is filtered out, so this layer never asks getTitleRes or getSubtitleRes for the
    // null-returning case.
    RestoreIoTRegistrationSlide.values()
        .filter { slide -> slide != RestoreIoTRegistrationSlide.Membership }
        .forEach { slide ->
            val adultHeaderModifier = Modifier
                .fillMaxWidth()
                .wrapContentWidth()
                .align(Alignment.TopCenter)
                .padding(horizontal = 16.dp)
                .padding(top = 32.dp)

            // showBadge comes from isVideoRoutine, so only Music, SleepStories, GuidedRest and
            // Dreamscapes show the badge.
            HeaderColumn(
                modifier = adultHeaderModifier,
                title = getTitleRes(slide),
                subtitle = getSubtitleRes(slide),
                showBadge = isVideoRoutine(slide),
                reverseAnimation = slide == currentSlide,
                animateExit = slide == nextSlide,
                transitionProgress = progress
            )
        }
}

/**
 * Maps each slide to its header title. The when has no else branch, so adding an enum entry fails
 * to compile until it is handled here, in getSubtitleRes and in isVideoRoutine.
 */
private fun getTitleRes(slide: RestoreIoTRegistrationSlide): StringSource? =
    when (slide) {
        RestoreIoTRegistrationSlide.FindYourRoutine -> StringSource.fromResource(R.string.find_your_routine)
        RestoreIoTRegistrationSlide.CreateACustomRoutine -> StringSource.fromResource(R.string.create_a_custom_routine)
        RestoreIoTRegistrationSlide.Sleep -> StringSource.fromResource(R.string.sleep_deeply)
        RestoreIoTRegistrationSlide.Sunrise -> StringSource.fromResource(R.string.ease_into_day)
        RestoreIoTRegistrationSlide.Music -> StringSource.fromResource(R.string.music)
        RestoreIoTRegistrationSlide.SleepStories -> StringSource.fromResource(R.string.sleep_stories)
        RestoreIoTRegistrationSlide.GuidedRest -> StringSource.fromResource(R.string.guided_rest)
        RestoreIoTRegistrationSlide.Dreamscapes -> StringSource.fromResource(R.string.dreamscapes)

        // These are sleep membership slides, which don’t have a title or subtitle.
        RestoreIoTRegistrationSlide.Membership -> null
        RestoreIoTRegistrationSlide.Unwind -> StringSource.fromResource(R.string.unwind)
        RestoreIoTRegistrationSlide.Sunset -> StringSource.fromResource(R.string.sink_into_sleep)
    }

/**
 * Returns the description that goes with each title. Membership returns null here as well, so
 * title and subtitle are both absent for the same entry.
 */
private fun getSubtitleRes(slide: RestoreIoTRegistrationSlide): StringSource? = when (slide) {
    RestoreIoTRegistrationSlide.FindYourRoutine -> StringSource.fromResource(R.string.find_your_routine_desc)
    RestoreIoTRegistrationSlide.CreateACustomRoutine -> StringSource.fromResource(R.string.create_a_custom_routine_desc)
    RestoreIoTRegistrationSlide.Sleep -> StringSource.fromResource(R.string.sleep_deeply_desc)
    RestoreIoTRegistrationSlide.Sunrise -> StringSource.fromResource(R.string.ease_into_day_desc)
    RestoreIoTRegistrationSlide.Music -> StringSource.fromResource(R.string.music_desc)
    RestoreIoTRegistrationSlide.SleepStories -> StringSource.fromResource(R.string.sleep_stories_desc)
    RestoreIoTRegistrationSlide.GuidedRest -> StringSource.fromResource(R.string.guided_rest_desc)
    RestoreIoTRegistrationSlide.Dreamscapes -> StringSource.fromResource(R.string.dreamscapes_desc)

    RestoreIoTRegistrationSlide.Membership -> null
    RestoreIoTRegistrationSlide.Unwind -> StringSource.fromResource(R.string.unwind_desc)
    RestoreIoTRegistrationSlide.Sunset -> StringSource.fromResource(R.string.sink_into_sleep_desc)
}

/**
 * True for exactly the four entries whose backgrounds play a video when current. The header badge
 * and the video background therefore always go together.
 */
private fun isVideoRoutine(slide: RestoreIoTRegistrationSlide): Boolean = when (slide) {
    RestoreIoTRegistrationSlide.FindYourRoutine -> false
    RestoreIoTRegistrationSlide.CreateACustomRoutine -> false
    RestoreIoTRegistrationSlide.Sleep -> false
    RestoreIoTRegistrationSlide.Sunrise -> false
    RestoreIoTRegistrationSlide.Music -> true
    RestoreIoTRegistrationSlide.SleepStories -> true
    RestoreIoTRegistrationSlide.GuidedRest -> true
    RestoreIoTRegistrationSlide.Dreamscapes -> true
    RestoreIoTRegistrationSlide.Membership -> false
    RestoreIoTRegistrationSlide.Unwind -> false
    RestoreIoTRegistrationSlide.Sunset -> false
}
