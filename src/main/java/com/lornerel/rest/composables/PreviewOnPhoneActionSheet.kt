/*
 * Plays a short on-phone preview of a piece of content and shows the controls around it: stop,
 * preview again, and an optional upsell action. PreviewOnPhoneActionSheet puts
 * PreviewOnPhoneContent inside an ActionSheet and sends both back presses and dismissal to
 * onClosed. PreviewOnPhoneContent gets its use cases from Koin and builds a view model from the
 * content id, the upsell flag and the trailer flag. It draws nothing until the state is Success. A
 * remembered counter restarts the preview, and the optional page log, each time the user asks to
 * preview again, and previewDuration caps each run. buildActionButtons picks at most two buttons,
 * which PreviewActionButtons then draws in order.
 */
package com.lornerel.rest.composables

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import animation.PreviewPlayingAnimation
import com.lornerel.rest.composables.cloud9.button.Cloud9Button
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.compose.util.resources.resolve
import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.usecase.content.FetchSuperContent
import co.vallenor.rest.usecase.logging.LogPreviewContent
import co.vallenor.rest.usecase.logging.PageType
import co.vallenor.rest.usecase.paywall.GetSubscriberInfo
import com.lornerel.rest.R
import com.lornerel.rest.composables.PreviewOnPhoneActionSheetViewModel.PreviewState
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.feature.preview.PhonePreviewStateSupport
import di.LocalKoinScopeProvider
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.compose.currentKoinScope
import org.koin.compose.koinInject
import org.koin.core.qualifier.TypeQualifier
import app.ui4.ActionSheet
import theme.AppTheme
import theme.AppTypography
import viewmodel.parameterizedViewModel
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

/**
 * Both the preview-again image and the playing animation use this size, so the column keeps its
 * height when it switches between them.
 */
private val PreviewButtonSize = 240.dp

/**
 * Sets a simple view to manage "previewing" sounds on the mobile device, shown in an action sheet.
 *
 * This composable will manage the status of the preview. The preview runs for at most the
 * specified duration.
 *
 * @param previewSound What sound are we currently previewing?
 * @param onClosed Function to be called when the user closes the view
 * @param stopButton Button config for the "stop" button.
 * @param source Message to display
 * @param allowUpsell Allow upsell for trial users?
 * @param previewDuration Maximum duration to run the preview
 * @param useTrailer Use the trailer of the sound if available
 * @param stateSupportEnabled Selects which [PhonePreviewStateSupport] is used
 */
@Composable
fun PreviewOnPhoneActionSheet(
    previewSound: ContentId,
    onClosed: () -> Unit,
    stopButton: ActionButtonConfig? = ActionButtonConfig(
        text = StringSource(R.string.stop_preview),
        type = Cloud9ButtonOptions.Type.Primary,
        onClick = onClosed
    ),
    source: StringSource? = null,
    allowUpsell: Boolean = false,
    previewDuration: Duration = 1.minutes,
    useTrailer: Boolean = true,
    stateSupportEnabled: Boolean = true
) {
    // Intercept the back action and close the sheet instead
    BackHandler {
        onClosed()
    }

    // visible is always true, so the sheet shows for as long as this composable is composed; the
    // caller hides it by removing it from composition after onClosed.
    ActionSheet(
        onDismiss = onClosed,
        visible = true
    ) {
        // pageType and onSecondary are null here, so no page log runs and no upsell button is
        // built. The stop button is therefore always shown, whatever showStopWithUpsell says.
        PreviewOnPhoneContent(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            previewSound = previewSound,
            onClosed = onClosed,
            stopButton = stopButton,
            previewDuration = previewDuration,
            allowUpsell = allowUpsell,
            useTrailer = useTrailer,
            source = source,
            pageType = null,
            onSecondary = null,
            stateSupportEnabled = stateSupportEnabled
        )

        // Adds fixed bottom space inside the sheet, below the content.
        Spacer(modifier = Modifier.height(40.dp))
    }
}

@Composable
fun PreviewOnPhoneContent(
    modifier: Modifier = Modifier,
    previewSound: ContentId,
    onClosed: () -> Unit,
    allowUpsell: Boolean,
    stopButton: ActionButtonConfig? = ActionButtonConfig(
        text = StringSource(R.string.stop_preview),
        type = Cloud9ButtonOptions.Type.Primary,
        onClick = onClosed
    ),
    showStopWithUpsell: Boolean = true,
    source: StringSource? = null,
    previewDuration: Duration = 1.minutes,
    pageType: PageType? = null,
    onSecondary: (() -> Unit)? = null,
    useTrailer: Boolean = true,
    stateSupportEnabled: Boolean = true
) {
    // Each dependency comes from the scope given by LocalKoinScopeProvider when one is provided.
    // Otherwise it comes from the current Koin scope.
    val fetchSuperContent: FetchSuperContent =
        koinInject(scope = LocalKoinScopeProvider.current?.invoke() ?: currentKoinScope())
    // A type qualifier chooses between the Enabled and Disabled bindings of
    // PhonePreviewStateSupport.
    val stateSupportQualifier = if (stateSupportEnabled) {
        TypeQualifier(PhonePreviewStateSupport.Mode.Enabled::class)
    } else {
        TypeQualifier(PhonePreviewStateSupport.Mode.Disabled::class)
    }
    val phonePreviewStateSupport: PhonePreviewStateSupport = koinInject(
        qualifier = stateSupportQualifier,
        scope = LocalKoinScopeProvider.current?.invoke() ?: currentKoinScope()
    )
    val getSubscriberInfo: GetSubscriberInfo =
        koinInject(scope = LocalKoinScopeProvider.current?.invoke() ?: currentKoinScope())

    // The factory lambda gets the Params and passes them, along with the three injected use cases,
    // to the view model constructor.
    val viewModel = parameterizedViewModel(
        PreviewOnPhoneActionSheetViewModel.Params(previewSound, allowUpsell, useTrailer)
    ) { params ->
        PreviewOnPhoneActionSheetViewModel(params, fetchSuperContent, phonePreviewStateSupport, getSubscriberInfo)
    }

    // collectAsState recomposes on every emitted state; every state other than Success renders
    // nothing.
    when (val state = viewModel.state.collectAsState().value) {
        is PreviewState.Success -> {
            // This counter drives preview again. It starts at 0, and each tap raises it by one
            // (first tap 0 to 1), which changes the key of both effects below so they run again.
            // It is remembered inside the Success branch, so leaving Success drops it, and it
            // starts again at 0 on return.
            var preview by remember {
                mutableIntStateOf(0)
            }

            // Log the preview content
            if (pageType != null) {
                // The counter is passed as soundId, so each preview-again press logs the same
                // content once more.
                PerformPageLog(
                    previewSound = previewSound,
                    soundId = preview,
                    pageType = pageType
                )
            }

            // Run the preview, bounded by the preview duration
            LaunchedEffect(previewSound, preview) {
                // If preparePreview is still running when previewDuration (one minute by default)
                // is up, it is cancelled and the result is null. The effect is also cancelled when
                // its keys change or it leaves composition.
                withTimeoutOrNull(previewDuration) {
                    viewModel.preparePreview()
                }
            }

            Column(
                modifier = modifier
                    .background(AppTheme.colors.background)
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // onSecondary becomes the upsell button's click handler, and stopButton is the
                // secondary action.
                val actions = buildActionButtons(
                    state = state,
                    onClick = onSecondary,
                    showSecondary = showStopWithUpsell,
                    secondary = stopButton
                )

                // When the caller gives no source, the title from the state is shown.
                PreviewActionsContent(
                    previewing = state.previewing,
                    actions = actions,
                    onPreviewAgain = { ++preview },
                    source = source ?: state.title
                )
            }
        }

        else -> {
            // Nothing is shown for any other state
        }
    }
}

@Composable
fun PerformPageLog(previewSound: ContentId, soundId: Int, pageType: PageType) {
    val logPreviewContent: LogPreviewContent =
        koinInject(scope = LocalKoinScopeProvider.current?.invoke() ?: currentKoinScope())

    // Keying on previewSound and soundId logs once per content and per preview count, rather than
    // on every recomposition.
    LaunchedEffect(previewSound, soundId) {
        logPreviewContent.log(
            id = previewSound,
            from = pageType
        )
    }
}

@Composable
private fun ColumnScope.PreviewActionsContent(
    previewing: Boolean,
    actions: List<ActionButtonConfig?>,
    onPreviewAgain: () -> Unit,
    source: StringSource
) {
    // The previewing flag decides whether the playing animation or the tappable preview-again
    // image is shown. Both paths draw the same action buttons below it.
    when {
        previewing -> PreviewActionsWithSpacer(
            source = source,
            actions = actions
        )

        else -> PreviewAgainButton(
            onClick = onPreviewAgain,
            actions = actions
        )
    }
}

@Composable
private fun ColumnScope.PreviewAgainButton(
    onClick: () -> Unit,
    actions: List<ActionButtonConfig?>
) {
    // A tap calls onClick, which raises the counter in PreviewOnPhoneContent and starts the
    // preview again.
    Image(
        modifier = Modifier
            .size(PreviewButtonSize)
            .clickable { onClick() },
        painter = painterResource(R.drawable.preview_again),
        contentDescription = "Preview Again"
    )

    // This path always shows the preview_again string and ignores the source text.
    PreviewActionButtons(
        source = StringSource(R.string.preview_again),
        actions = actions
    )
}

@Composable
private fun ColumnScope.PreviewActionsWithSpacer(
    source: StringSource,
    actions: List<ActionButtonConfig?>
) {
    // Occupies the space of the preview again image while previewing
    PreviewPlayingAnimation(modifier = Modifier.size(PreviewButtonSize))

    PreviewActionButtons(
        source = source,
        actions = actions
    )
}

/**
 * The upsell button is only built when both its text and [onClick] exist; [secondary] is dropped
 * when the upsell button is shown unless [showSecondary] is set.
 */
@Composable
private fun buildActionButtons(
    state: PreviewState.Success,
    onClick: (() -> Unit)?,
    showSecondary: Boolean,
    secondary: ActionButtonConfig?
): List<ActionButtonConfig> {
    val upsellText = state.upsellButtonText
    // If either the upsell text or onClick is missing, there is no upsell button. Once
    // upsellButton is null, the secondary button always stays in the list.
    val upsellButton = if (upsellText != null && onClick != null) {
        ActionButtonConfig(
            text = upsellText,
            type = Cloud9ButtonOptions.Type.Primary,
            onClick = onClick
        )
    } else {
        null
    }
    // Examples: with upsell text, onClick and showSecondary = false, the result is [upsell]. With
    // showSecondary = true, it is [upsell, secondary]. With no upsell text, it is [secondary]. If
    // secondary is also null, the list is empty and only the text is drawn.
    return listOfNotNull(
        upsellButton,
        secondary.takeIf { upsellButton == null || showSecondary }
    )
}

@Composable
private fun ColumnScope.PreviewActionButtons(
    source: StringSource,
    actions: List<ActionButtonConfig?>
) {
    Text(
        text = source.resolve(),
        modifier = Modifier.padding(16.dp),
        textAlign = TextAlign.Center,
        style = AppTypography.body
    )

    // The first action uses Cloud9Button's default type. It is disabled when its onClick is null,
    // and a no-op click handler is passed in its place.
    actions.getOrNull(0)?.let {
        Cloud9Button(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            text = it.text,
            enabled = it.onClick != null,
            onClick = it.onClick ?: {}
        )
    }

    // The second action, if there is one, is drawn in SecondaryDark style and follows the same
    // enable rule. Any entries after index 1 are never drawn.
    actions.getOrNull(1)?.let {
        Cloud9Button(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            text = it.text,
            enabled = it.onClick != null,
            type = Cloud9ButtonOptions.Type.SecondaryDark,
            onClick = it.onClick ?: {}
        )
    }
}
