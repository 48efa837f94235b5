/*
 * Renders a prompt offering a migration that starts through the view model's migrate(), shown
 * either inside an ActionSheet or on a full-screen green surface. The public composable resolves
 * the view model and logger, collects the view model's state and hands it with wrapped callbacks
 * to a private stateless overload. That overload picks nudge or forced content, calls onComplete
 * when the state becomes Success, overlays a spinner while Running and shows an alert for a
 * Failure that carries a prompt. Both content variants share a heading, a bullet list and an
 * illustration whose lower part fades out through a DstIn mask.
 */
package migration.prompt

import app.theme.headline
import app.theme.paragraph
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.analytics.MrbUpdateLogger
import app.bottomnav.Cloud9Surface
import app.indicator.SavingSpinner
import app.image.LazyIcon
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import app.ui.dialog.ConfirmationAlert
import app.ui4.ActionSheet
import app.riot.viewmodel.MigrateRiotRoutinesViewModel
import app.riot.viewmodel.MigrateRiotRoutinesViewModel.MigrationState
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.StatusPalette
import com.lornerel.rest.R
import org.koin.androidx.compose.koinViewModel
import org.koin.compose.koinInject
import di.LocalKoinScopeProvider
import org.koin.compose.currentKoinScope

/**
 * The view model comes from the Koin scope that LocalKoinScopeProvider supplies, or from the
 * current Koin scope when that provider holds null. onComplete is never called directly here; it
 * only runs from the private overload once the state reaches Success.
 */
@Composable
fun MigrateRIOTRoutinesPrompt(
    isNudge: Boolean = true,
    asFullScreen: Boolean = false,
    viewModel: MigrateRiotRoutinesViewModel = koinViewModel(scope = LocalKoinScopeProvider.current?.invoke() ?: currentKoinScope()),
    logger: MrbUpdateLogger = koinInject(),
    onComplete: () -> Unit,
    onCancel: () -> Unit,
) {
    // Lambdas handed to ActionSheet or the buttons may outlive a recomposition, so reading through
    // this state makes them call the latest onCancel instead of the one captured first.
    val cancelCallback by rememberUpdatedState(onCancel)

    // Shared by both containers, so the sheet and full-screen forms collect the same state and log
    // the same events.
    val migrationPromptAction = @Composable {
        val uiState by viewModel.uiState.collectAsState()

        // Update now logs and then calls migrate(); its result comes back only through uiState,
        // not through a callback. Do later logs a different event from dismissing the sheet,
        // though both end in onCancel.
        MigrateRIOTRoutinesPrompt(
            state = uiState,
            isNudge = isNudge,
            onComplete = onComplete,
            onDoLater = {
                logger.logMrbUpdateDoLater()
                cancelCallback()
            },
            onUpdateNow = {
                logger.logMrbUpdateNow()
                viewModel.migrate()
            },
        )
    }

    if (!asFullScreen) {
        // Dismissing the sheet counts as a cancel, logged separately from the do-later button.
        ActionSheet(
            onDismiss = {
                logger.logMrbUpdateDismissed()
                cancelCallback()
            },
        ) {
            migrationPromptAction()
        }
    } else {
        // This branch passes no dismiss handler, so leaving it depends on the content's own
        // buttons; with isNudge false the only action is update now.
        Cloud9Surface(modifier = Modifier.fillMaxSize().systemBarsPadding(), color = BrandPalette.green) {
            Column {
                Spacer(modifier = Modifier.height(24.dp))
                migrationPromptAction()
            }
        }
    }
}

@Composable
private fun MigrateRIOTRoutinesPrompt(
    state: MigrationState,
    isNudge: Boolean,
    onComplete: () -> Unit,
    onDoLater: () -> Unit,
    onUpdateNow: () -> Unit,
) {
    // Keyed on state, so the effect restarts only when the state changes. onComplete therefore
    // runs once per change into Success, not on every recomposition, and not again while Success
    // stays unchanged.
    LaunchedEffect(state) {
        if (state == MigrationState.Success) {
            onComplete()
        }
    }

    // The content stays composed in every state, so the spinner and alert are composed after it
    // rather than replacing it.
    if (isNudge) {
        NudgeMigrationContent(onUpdateNow, onDoLater)
    } else {
        ForcedMigrationContent(onUpdateNow)
    }

    if (state == MigrationState.Running) {
        SavingSpinner(null)
    }

    // A Failure whose prompt is null adds nothing, leaving the content and its buttons visible so
    // update now can be pressed again.
    if (state is MigrationState.Failure && state.prompt != null) {
        ConfirmationAlert(state.prompt)
    }
}

/**
 * Forced variant: the same layout as the nudge one but with a single action, so the user can only
 * proceed with the migration.
 */
@Composable
private fun ForcedMigrationContent(onUpdateNow: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(35.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // weight(1f) gives this scrolling column the space left over, keeping the button column
        // below it in view when the text is long.
        Column(
            modifier = Modifier.padding(horizontal = 32.dp).weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(35.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // heading
            Text(
                text = stringResource(R.string.a_fresh_experience_for_better_bedtimes),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.headline,
            )

            MigrationPromptFadingImage()

            // Only three bullets here; the reassurance about current settings appears as the
            // separate success-coloured text below instead of a fourth bullet.
            MigrationPromptBulletsForced()

            // note about current settings
            Text(
                text = stringResource(R.string.fear_not_you_wont_loose_your_current_settings),
                color = StatusPalette.success,
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.paragraph,
            )
        }

        // action buttons container
        Column(modifier = Modifier.padding(horizontal = 24.dp)) {
            // update now button
            Cloud9Button(
                onClick = onUpdateNow,
                text = StringSource.resource(R.string.update_now),
                modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            )
        }
    }
}

@Composable
private fun MigrationPromptBulletsForced() {
    Column {
        listOf(
            R.string.new_simple_touch_ring_customizations,
            R.string.easily_set_schedules_for_morning_and_bedtime,
            R.string.create_two_step_routines_perfect_for_stories,
        ).forEach { BulletRow(it) }
    }
}

/**
 * Nudge variant: adds a dated notice row with an alert icon and a second, secondary-styled button
 * that runs onDoLater.
 */
@Composable
private fun NudgeMigrationContent(
    onUpdateNow: () -> Unit,
    onDoLater: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(35.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 32.dp).weight(1f).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(35.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // heading
            Text(
                text = stringResource(R.string.a_fresh_experience_for_better_bedtimes),
                textAlign = TextAlign.Center,
                style = Cloud9Theme.typography.headline,
            )

            MigrationPromptFadingImage()

            MigrationPromptBulletsNudge()

            // label for update availability date
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Fixed at 18dp so the icon stays small beside the text, aligned to the top of the
                // row.
                LazyIcon(
                    ImageSource.fromResource(R.drawable.ic_circle_alert_fill),
                    Modifier.size(18.dp),
                )
                Text(
                    text = stringResource(R.string.starting_march_25),
                    textAlign = TextAlign.Center,
                    style = Cloud9Theme.typography.paragraph,
                )
            }
        }

        // action buttons container
        Column(modifier = Modifier.padding(horizontal = 24.dp)) {
            // update now button
            Cloud9Button(
                onClick = onUpdateNow,
                text = StringSource.resource(R.string.update_now),
                modifier = Modifier.fillMaxWidth().padding(top = 0.dp, bottom = 12.dp),
            )

            // do later button
            Cloud9Button(
                onClick = onDoLater,
                text = StringSource.resource(R.string.ill_do_this_later),
                style = ButtonStyle.SecondaryDark,
                modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            )
        }
    }
}

/**
 * The bullet and the text are separate Text items in a Row, so when the text wraps its following
 * lines line up with the first word rather than with the bullet.
 */
@Composable
private fun BulletRow(
    @StringRes textRes: Int,
) {
    Row {
        Text(text = "\u2022 ", style = Cloud9Theme.typography.paragraph)
        Text(text = stringResource(id = textRes), style = Cloud9Theme.typography.paragraph)
    }
}

/**
 * Four bullets: the three from the forced list plus the note about keeping current settings, which
 * the forced variant shows as standalone text.
 */
@Composable
private fun MigrationPromptBulletsNudge() {
    Column {
        listOf(
            R.string.new_simple_touch_ring_customizations,
            R.string.easily_set_schedules_for_morning_and_bedtime,
            R.string.create_two_step_routines_perfect_for_stories,
            R.string.wont_lose_current_settings,
        ).forEach { BulletRow(it) }
    }
}

@Composable
private fun MigrationPromptFadingImage() {
    // Draws the image first, then a rectangle whose gradient runs from opaque white at the top to
    // transparent at the bottom. With DstIn only the destination's pixels are kept, scaled by the
    // source alpha, so the top stays fully visible, the bottom vanishes, and a point halfway down
    // keeps about half its opacity.
    val fadeGradientDrawer: ContentDrawScope.() -> Unit = {
        drawContent()

        // Create a vertical gradient that goes from solid to transparent
        val gradient = Brush.verticalGradient(
            colorStops =
                arrayOf(
                    0f to Color.White,
                    1f to Color.Transparent,
                ),
        )
        // Apply the gradient as a mask
        drawRect(
            brush = gradient,
            blendMode = BlendMode.DstIn,
        )
    }

    // Only the width is fixed at 153dp; no height is set here, so it comes from the painter's
    // size.
    Image(
        painter = painterResource(R.drawable.il_migration_prompt),
        contentDescription = stringResource(R.string.desc_migrated_homescreen),
        modifier = Modifier
            .width(153.dp)
            // offscreen compositing so the DstIn mask only affects the image
            .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
            .drawWithContent(fadeGradientDrawer),
    )
}
