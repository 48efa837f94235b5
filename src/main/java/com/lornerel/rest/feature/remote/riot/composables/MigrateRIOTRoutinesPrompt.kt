/*
 * Shows a prompt that asks the user to migrate routines and runs that migration through a
 * Koin-provided view model. The public MigrateRIOTRoutinesPrompt collects the view model's state
 * and hands it to MigrateRiotRoutinesLayout. The layout picks one of two bodies, draws a loading
 * overlay or failure alert over it, and reports completion once the state turns to Success. Button
 * clicks and sheet dismissal are logged through the injected logger before they call back or start
 * the migration.
 */
package com.lornerel.rest.feature.remote.riot.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.material3.Text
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
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import buttons.PromptButton
import co.vallenor.compose.util.resources.ImageSource
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.usecase.logging.MigrateRiotRoutinesLogger
import com.lornerel.rest.R
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.image.AppImage
import com.lornerel.rest.feature.remote.riot.viewModel.MigrateRiotRoutinesViewModel
import di.LocalKoinScopeProvider
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.context.GlobalContext
import app.indicator.LoadingOverlay
import sheet.PromptBottomSheet
import app.bottomnav.Cloud9Surface
import theme.AppColors
import theme.AppTheme
import theme.TextColors
import theme.body
import theme.headline

/**
 * Shared by both prompt bodies, so changing the size or fade here changes both variants.
 */
@Composable
private fun MigratedHomescreenImage() {
    Image(
        painter = painterResource(id = R.drawable.migrated_homescreen),
        contentDescription = stringResource(id = R.string.desc_migrated_homescreen),
        modifier = Modifier
            .width(153.dp)
            // Offscreen compositing lets the DstIn gradient fade the image itself.
            .graphicsLayer(compositingStrategy = CompositingStrategy.Offscreen)
            .drawWithContent { drawFadeGradient(this) }
    )
}

/**
 * Draws the image first, then a gradient rectangle with DstIn, which keeps each image pixel scaled
 * by the gradient's alpha at that row. The top therefore fades to fully transparent and the bottom
 * stays opaque; halfway down, a pixel keeps about half its alpha.
 */
private fun drawFadeGradient(drawScope: ContentDrawScope) {
    drawScope.drawContent()
    drawScope.drawRect(
        brush = Brush.verticalGradient(
            0f to Color.Transparent,
            1f to Color.Black
        ),
        blendMode = BlendMode.DstIn
    )
}

/**
 * Full-screen variant: the feature list holds four bullets, the last being the no-lost-settings
 * line, and the user gets both an update button and a later button.
 */
@Composable
private fun MigrateRiotPromptWithButtons(
    onUpdate: () -> Unit,
    onLater: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(35.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The weight gives this column only the height the button column leaves over, so long text
        // scrolls inside it and the buttons stay visible below. The weight only applies inside the
        // outer Column's scope, so this must remain its direct child.
        Column(
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(35.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.a_fresh_experience_for_better_bedtimes),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline
            )
            MigratedHomescreenImage()
            MigrateRiotFourFeatures()
            // Top alignment keeps the alert icon level with the first line of the notice when the
            // text wraps.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top
            ) {
                AppImage(
                    ImageSource.resource(R.drawable.ic_circle_alert_fill),
                    Modifier.size(18.dp)
                )
                Text(
                    text = stringResource(id = R.string.starting_march_25),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.body
                )
            }
        }
        Column(
            modifier = Modifier.padding(horizontal = 24.dp)
        ) {
            // Brings the companion into scope so that resource(...) can be written without the
            // StringSource prefix.
            with(StringSource.Companion) {
                PromptButton(
                    text = resource(R.string.update_now),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    onClick = onUpdate
                )
                PromptButton(
                    text = resource(R.string.ill_do_this_later),
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    type = Cloud9ButtonOptions.Type.SecondaryDark,
                    onClick = onLater
                )
            }
        }
    }
}

/**
 * The bullet and the text are separate Texts in a Row, so wrapped lines of the text stay indented
 * past the bullet.
 */
@Composable
private fun BulletPoint(textId: Int) {
    Row {
        Text(text = "• ", style = AppTheme.typography.body)
        Text(text = stringResource(id = textId), style = AppTheme.typography.body)
    }
}

/**
 * Embedded variant: it has only the update button, and the no-lost-settings message is a separate
 * secondary-colour line rather than a bullet.
 */
@Composable
private fun MigrateRiotPromptBody(onUpdate: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(35.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 32.dp)
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(35.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.a_fresh_experience_for_better_bedtimes),
                textAlign = TextAlign.Center,
                style = AppTheme.typography.headline
            )
            MigratedHomescreenImage()
            MigrateRiotThreeFeatures()
            Text(
                text = stringResource(id = R.string.fear_not_you_wont_loose_your_current_settings),
                color = TextColors.secondary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body
            )
        }
        Column(
            modifier = Modifier.padding(horizontal = 24.dp)
        ) {
            PromptButton(
                text = StringSource.resource(R.string.update_now),
                modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                onClick = onUpdate
            )
        }
    }
}

@Composable
private fun MigrateRiotRoutinesLayout(
    state: MigrateRiotRoutinesViewModel.UiState,
    isFullScreen: Boolean,
    onComplete: () -> Unit,
    onLater: () -> Unit,
    onUpdate: () -> Unit
) {
    // The effect is keyed on state, so it reruns on every state change and calls onComplete each
    // time the state becomes Success. Calling onComplete from here rather than during composition
    // keeps it from running again on every recomposition.
    LaunchedEffect(state) {
        if (state == MigrateRiotRoutinesViewModel.UiState.Success) {
            onComplete()
        }
    }

    // The isFullScreen flag picks the body: true gives the version with both buttons, false gives
    // the version with only the update button.
    if (isFullScreen) {
        MigrateRiotPromptWithButtons(
            onUpdate = onUpdate,
            onLater = onLater
        )
    } else {
        MigrateRiotPromptBody(
            onUpdate = onUpdate
        )
    }

    // Drawn after the body, so while the migration runs the overlay sits on top of the prompt.
    if (state == MigrateRiotRoutinesViewModel.UiState.Running) {
        LoadingOverlay(null)
    }

    (state as? MigrateRiotRoutinesViewModel.UiState.Failure)?.prompt?.let {
        // Only a Failure that carries a non-null prompt shows the alert; a Failure without one
        // shows nothing extra.
        ConfirmationAlert(it)
    }
}

/**
 * The model default needs a ViewModelStoreOwner from the composition and throws from
 * requireNotNull without one. When no LocalKoinScopeProvider is set, it and the logger are
 * resolved from Koin's root scope instead. The logger parameter is named scope, and every user
 * action is logged through it before the matching callback runs.
 */
@Composable
fun MigrateRIOTRoutinesPrompt(
    isFullScreen: Boolean = true,
    canDismiss: Boolean = false,
    model: MigrateRiotRoutinesViewModel = koinViewModel(
        viewModelStoreOwner = requireNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
        scope = LocalKoinScopeProvider.current?.invoke() ?: GlobalContext.get().scopeRegistry.rootScope
    ),
    scope: MigrateRiotRoutinesLogger = LocalKoinScopeProvider.current.let { provider ->
        if (provider == null) koinInject() else koinInject(scope = provider())
    },
    onComplete: () -> Unit,
    onCancel: () -> Unit
) {
    // Wrapping onCancel means the dismiss and later lambdas, which may have been created in an
    // earlier composition, always call the newest onCancel the caller passed.
    val currentOnCancel by rememberUpdatedState(onCancel)

    // State is collected inside this lambda, so state changes recompose only the prompt content
    // and not its container. The update action logs the click first and then starts
    // model.migrate(); the layout reports the result through state.
    val content: @Composable ColumnScope.() -> Unit = {
        val state by model.state.collectAsState()
        MigrateRiotRoutinesLayout(
            state = state,
            isFullScreen = isFullScreen,
            onComplete = onComplete,
            onLater = {
                scope.logDoThisLaterClicked()
                currentOnCancel.invoke()
            },
            onUpdate = {
                scope.logUpdateNowClicked()
                model.migrate()
            },
        )
    }

    // When canDismiss is false, the content goes into a bottom sheet, and a dismiss request there
    // logs the dismissal and cancels. Otherwise it fills a full-size surface padded for the system
    // bars.
    if (!canDismiss) {
        PromptBottomSheet(
            onDismissRequest = {
                scope.logPromptDismissed()
                currentOnCancel.invoke()
            },
            content = content
        )
    } else {
        Cloud9Surface(
            modifier = Modifier.fillMaxSize().systemBarsPadding(),
            color = AppColors.background
        ) {
            Column {
                // Adds a fixed top gap, since the surface has no sheet header above the content.
                Spacer(Modifier.height(24.dp))
                content()
            }
        }
    }
}

/**
 * The list order sets the order of the bullets on screen.
 */
@Composable
private fun MigrateRiotThreeFeatures() {
    Column {
        listOf(
            R.string.new_simple_touch_ring_customizations,
            R.string.easily_set_schedules_for_morning_and_bedtime,
            R.string.create_two_step_routines_perfect_for_stories
        ).forEach { resId ->
            BulletPoint(resId)
        }
    }
}
/**
 * Same bullets as the three-item list plus the no-lost-settings line, because the full-screen body
 * has no separate reassurance text.
 */
@Composable
private fun MigrateRiotFourFeatures() {
    Column {
        listOf(
            R.string.new_simple_touch_ring_customizations,
            R.string.easily_set_schedules_for_morning_and_bedtime,
            R.string.create_two_step_routines_perfect_for_stories,
            R.string.wont_lose_current_settings
        ).forEach { resId ->
            BulletPoint(resId)
        }
    }
}
