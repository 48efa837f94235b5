/*
 * Shows a five-page flow: an update prompt, then four tour pages that advance in a fixed order
 * (new home, tap to play, schedule, two-step) and end by calling onFinished. All pages share one
 * navigation controller, and each Next tap pushes the following route onto its back stack. Every
 * tour page is built by MigrateRiotRoutinesFrame, which stacks a title bar, an animation slot, a
 * caption and a full-width button. The animation slot plays a raw video resource and shows an
 * optional still image while the video loads or if it fails.
 */
package migration.prompt

import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.annotation.RawRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.bottomnav.Cloud9Surface
import app.bottomnav.Cloud9TopAppBar
import app.image.LazyImage
import app.theme.Cloud9Theme
import app.theme.paragraphSmall
import app.ui.button.Cloud9Button
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString
import com.lornerel.rest.R
import player.VideoPlayer
import player.rawResourceOptions

/**
 * The first page is the update prompt (MigrateRIOTRoutinesPrompt, the same in settings: isSettingsRoute
 * changes nothing on it); startRoute lets a caller skip straight to any page.
 */
@Composable
fun MigrateRIOTRoutinesFlow(
    isSettingsRoute: Boolean = false,
    startRoute: String = RiotRoute.PROMPT.path,
    onFinished: () -> Unit,
) {
    // Remembered so the back stack survives recomposition; every route below navigates through
    // this one controller.
    val navController = rememberNavController()
    // The graph holds five destinations keyed by RiotRoute paths, so startRoute has to be one of
    // those paths to open a page.
    NavHost(navController = navController, startDestination = startRoute) {
        composable(RiotRoute.PROMPT.path) {
            // Read once per composition of this page; when no dispatcher owner is provided this is
            // null and onCancel does nothing.
            val onBackDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
            // Update now runs the migration; the tour starts once it succeeded. Do later backs out.
            MigrateRIOTRoutinesPrompt(
                isNudge = true,
                asFullScreen = true,
                onComplete = { navController.navigate(RiotRoute.NEW_HOME.path) },
                onCancel = { onBackDispatcher?.onBackPressed() },
            )
        }

        composable(RiotRoute.NEW_HOME.path) {
            // An always-enabled handler with an empty body swallows system back here, so the user
            // cannot return from the first tour page to the prompt. Later pages have no such
            // handler, so back on them pops to the previous tour page.
            BackHandler(enabled = true) {}
            MigrateRiotRoutinesFrame(
                animation = R.raw.riot_new_home_animation,
                image = ImageSource.fromResource(R.drawable.riot_new_home_animation_first_frame),
                infoText = StringSource.resource(R.string.your_homescreen_got_a_makeover),
                buttonCTA =  StringSource.resource(R.string.next),
                buttonOnClick = {
                    navController.navigate(RiotRoute.TAP_TO_PLAY.path)
                }
            )
        }

        // Reached only from the new-home page's Next button, unless startRoute names it directly.
        composable(RiotRoute.TAP_TO_PLAY.path) {
            MigrateRiotRoutinesFrame(
                animation = R.raw.riot_tap_to_play_animation,
                image = ImageSource.fromResource(R.drawable.riot_tap_to_play_animation_first_frame),
                infoText = StringSource.resource(R.string.you_can_quickly_access_your_favorites),
                buttonCTA =  StringSource.resource(R.string.next),
                buttonOnClick = {
                    navController.navigate(RiotRoute.SCHEDULE.path)
                }
            )
        }

        composable(RiotRoute.SCHEDULE.path) {
            MigrateRiotRoutinesFrame(
                animation = R.raw.riot_schedule_animation,
                image = ImageSource.fromResource(R.drawable.riot_schedule_animation_first_frame),
                infoText = StringSource.resource(R.string.now_you_can_add_favorites_to_your_schedule),
                buttonCTA =  StringSource.resource(R.string.next),
                buttonOnClick = {
                    navController.navigate(RiotRoute.TWO_STEP.path)
                }
            )
        }

        composable(RiotRoute.TWO_STEP.path) {
            // The last page shows the done label and calls onFinished instead of navigating;
            // leaving the flow is up to the caller.
            MigrateRiotRoutinesFrame(
                animation = R.raw.riot_two_step_animation,
                image = ImageSource.fromResource(R.drawable.riot_two_step_animation_first_frame),
                infoText = StringSource.resource(R.string.with_new_two_step_routines),
                buttonCTA =  StringSource.resource(R.string.done),
                buttonOnClick = onFinished
            )
        }
    }
}


/**
 * Lays out one tour page; the caller supplies the animation, its fallback still, the caption and
 * the button label and action, while the title is the same on every page.
 */
@Composable
fun MigrateRiotRoutinesFrame(
    @RawRes animation: Int,
    image: ImageSource?,
    infoText: StringSource,
    buttonCTA: StringSource,
    buttonOnClick: () -> Unit
) {
    Cloud9Surface {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // An empty navigation icon means no back arrow, and the transparent background with
            // zero elevation lets the bar blend into the surface.
            Cloud9TopAppBar(
                title = { Text(text = StringSource.resource(R.string.new_routines_1).buildString()) },
                navigationIcon = {},
                backgroundColor = Color.Transparent,
                contentColor = Cloud9Theme.colors.onBackground,
                elevation = 0.dp
            )
            // spacedBy inserts 30dp between every child, spacers included, so the gap from caption
            // to button is 30 + 40 + 30 = 100dp and the space under the button is 30 + 10 = 40dp.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(30.dp),
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp).fillMaxWidth()
            ) {
                // This slot takes weight 1f, so it gets whatever height is left after the caption,
                // the button and the spacers are measured.
                showAnimationSlot(animation = animation, image = image)
                Text(
                    text = infoText.buildString(),
                    style = Cloud9Theme.typography.paragraphSmall,
                )
                Spacer(Modifier.height(40.dp))
                Cloud9Button(
                    modifier = Modifier.fillMaxWidth(),
                    text = buttonCTA,
                    onClick = buttonOnClick
                )
                Spacer(Modifier.height(10.dp))
            }
        }
    }
}


@Composable
private fun ColumnScope.showAnimationSlot(@RawRes animation: Int, image: ImageSource? = null) {
    // The weight modifier is only available inside a Column, which is why this function is an
    // extension on ColumnScope.
    Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
        // sizeIn caps the video at 600dp on each side; on smaller slots it shrinks to fit.
        VideoPlayer(
            modifier = Modifier.sizeIn(maxWidth = 600.dp, maxHeight = 600.dp),
            playerOptions = rawResourceOptions(animation),
            loadingContent = {
                image?.let {
                    // With no image given, nothing is shown while the video loads.
                    LazyImage(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                }
            },
            errorContent = {
                image?.let {
                    // The same still is reused on error, so a failed video leaves the first frame
                    // on screen.
                    LazyImage(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
                }
            }
        )
    }
}
