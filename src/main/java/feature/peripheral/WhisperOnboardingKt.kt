/*
 * Builds the Compose screens for onboarding a Whisper peripheral: two education screens, a
 * calibration prompt and a connect-to-power prompt. Each screen fills a Cloud9ScreenScaffold
 * content lambda that is a ColumnScope, because the children use weight. OnboardCalibrationPrompt
 * reads the view model's prompt state and picks the body: nothing, the calibration choice, or the
 * power prompt. The host supplies navigation as callbacks, and the buttons invoke them. The power
 * bullets use drawWithTexturedMask, which draws a gradient dot in an offscreen layer and then cuts
 * a texture out of it.
 */
package feature.peripheral

import app.theme.label
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.ImageShader
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ui.button.ButtonStyle
import app.ui.button.Cloud9Button
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.lornerel.rest.R
import app.image.LazyImage
import app.peripheral.calibration.WhisperOnboardingPromptViewModel
import app.peripheral.calibration.WhisperOnboardingPromptViewModel.PromptState
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import app.composables2.Cloud9ScreenScaffold
import app.theme.Cloud9Theme
import app.theme.paragraph
import androidx.compose.ui.text.font.FontWeight
import app.theme.paragraphSmall
import app.ui5.ImageSource2
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.withModification
import app.ui5.StringSource.CaseModification
import app.ui5.resolve

/**
 * Used only by PromptForPower, for both texts and the button, in addition to any padding the
 * scaffold applies.
 */
private val horizontalMargin = 25.dp

/**
 * Shows a title, a detail paragraph and an illustration, with the button pinned to the bottom;
 * onGotIt runs only when that button is tapped.
 */
@Composable
internal fun SunriseEducationScreen(onGotIt: () -> Unit) {
    Cloud9ScreenScaffold(showBackButton = false) {
        Text(
            stringResource(R.string.your_sunrise_alarm),
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.label
        )
        Text(
            stringResource(R.string.whisper_sunrise_ed_prompt_detail),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraphSmall
        )
        LazyImage(
            modifier = Modifier.padding(top = 40.dp).fillMaxWidth(),
            contentDescription = null,
            source = ImageSource2.fromResource(2131231804)
        )
        // The weighted spacer takes all leftover height in the column, which pushes the button to
        // the bottom whatever the text length.
        Spacer(Modifier.weight(1f))
        Cloud9Button(
            onClick = onGotIt,
            text = StringSource.fromResource(R.string.got_it).withModification(CaseModification.CAPITALIZE_BLOCK),
            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)
        )
    }
}

/**
 * Follows the same layout as SunriseEducationScreen, but shows three charge-level bullets in place
 * of the image.
 */
@Composable
internal fun PowerEducationScreen(onGotIt: () -> Unit) {
    Cloud9ScreenScaffold(showBackButton = false) {
        Text(
            stringResource(R.string.when_to_recharge),
            modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.label
        )
        Text(
            stringResource(R.string.whisper_power_ed_prompt_detail),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = Cloud9Theme.typography.paragraphSmall
        )
        // This spacer and the one below have equal weight, so they split the leftover height
        // evenly and keep the bullets centred between the text and the button.
        Spacer(Modifier.heightIn(min = 10.dp).weight(1f))
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(40.dp)) {
            // Bullets run top to bottom as Low, Medium, High, with 40dp between them.
            arrayOf(ChargeLevel.Low, ChargeLevel.Medium, ChargeLevel.High).forEach { level ->
                PowerEdBullet(level.color, level.title, level.description)
            }
        }
        Spacer(Modifier.heightIn(min = 10.dp).weight(1f))
        Cloud9Button(
            onClick = onGotIt,
            text = StringSource.fromResource(R.string.got_it).withModification(CaseModification.CAPITALIZE_BLOCK),
            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)
        )
    }
}

/**
 * Draws a 24dp textured dot in the given colour, with a bold title and a secondary-coloured
 * description beside it, 20dp to the right.
 */
@Composable
private fun PowerEdBullet(color: Color, title: StringSource, description: StringSource) {
    Row {
        Box(
            Modifier
                .size(24.dp)
                .drawWithTexturedMask(ImageBitmap.imageResource(2131231537)) {
                    // With default arguments, both the gradient and the circle are centred in the
                    // box, and their radius is half its smaller side. For the 24dp box that is a
                    // 12dp radius, fading from the full colour at the centre to 20% alpha at the
                    // rim.
                    drawCircle(Brush.radialGradient(listOf(color, color.copy(alpha = 0.2f))))
                }
        )
        Column(Modifier.padding(start = 20.dp)) {
            Text(title.resolve(), style = Cloud9Theme.typography.paragraph.copy(fontWeight = FontWeight.Bold))
            Text(
                description.resolve(),
                color = Cloud9Theme.colors.textSecondary,
                style = Cloud9Theme.typography.paragraphSmall
            )
        }
    }
}

/**
 * The view model is resolved through Koin with whisperMac as a parameter. A ViewModel is created
 * once per owner, so the parameter only matters the first time it is built.
 */
@Composable
fun OnboardCalibrationPrompt(
    whisperMac: String,
    viewModel: WhisperOnboardingPromptViewModel = koinViewModel { parametersOf(whisperMac) },
    goToCalibration: () -> Unit,
    skipCalibration: () -> Unit
) {
    // Recomposes each time the view model's state flow emits.
    val promptState by viewModel.promptState.collectAsState()
    Cloud9ScreenScaffold(
        showBackButton = false,
    ) {
        // The state is bound to a local val so the `is` branch can smart-cast it; a delegated
        // property cannot be smart-cast.
        when (val state = promptState) {
            // The scaffold is still shown, just with an empty body.
            PromptState.Hidden -> {}
            is PromptState.PromptForCalibrate -> PromptForCalibration(
                state,
                goToCalibration,
                skipCalibration
            )

            // The Okay button on the power prompt reuses skipCalibration, so the host gets the
            // same callback after this step as for an outright skip.
            PromptState.Dismissed -> PromptForPower(skipCalibration)
        }
    }
}

/**
 * Both button labels come from the prompt state, not from fixed resources, and each is shown in
 * CAPITALIZE_BLOCK case.
 */
@Composable
private fun ColumnScope.PromptForCalibration(
    promptState: PromptState.PromptForCalibrate,
    goToCalibration: () -> Unit,
    skipCalibration: () -> Unit
) {
    Text(
        text = stringResource(R.string.calibrate_your_whisper),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.label
    )
    Text(
        text = stringResource(R.string.calibrate_prompt_text),
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraphSmall
    )
    // The weighted box fills the space between the text and the buttons, and centres the animation
    // in it.
    Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
        LazyImage(
            source = ImageSource.fromLottie(LottieCompositionSpec.RawRes(R.raw.whisper_onboarding_calibration_prompt)),
            contentDescription = null
        )
    }
    Cloud9Button(
        onClick = goToCalibration,
        text = promptState.calibrateCTA.withModification(CaseModification.CAPITALIZE_BLOCK),
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp)
    )
    // The secondary style sets skip apart from calibrate; its larger bottom padding makes it the
    // last element.
    Cloud9Button(
        onClick = skipCalibration,
        text = promptState.cancelCTA.withModification(CaseModification.CAPITALIZE_BLOCK),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        style = ButtonStyle.SecondaryDark
    )
}

@Composable
private fun ColumnScope.PromptForPower(onOkay: () -> Unit) {
    Text(
        stringResource(R.string.connect_to_power),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp).padding(horizontal = horizontalMargin),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.label
    )
    Text(
        stringResource(R.string.connect_whisper_to_power_prompt_text),
        modifier = Modifier.fillMaxWidth().padding(horizontal = horizontalMargin),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraphSmall
    )
    // Children stack at the centre, so every offset below is measured from the centre of this
    // area.
    BoxWithConstraints(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
        // spokes of rays
        val spokes = remember {
            // Each entry holds horizontal and vertical factors plus a rotation in degrees, scaled
            // in the loop below.
            listOf(
                // x,y offset, angle
                Triple(1.3f, .6f, 0f),
                Triple(-.3f, .7f, -30f),
                Triple(-.6f, .0f, -90f),
                Triple(-.2f, -.4f, 200f),
            )
        }
        // Here x is multiplied by 220dp and y by -100dp, so a positive y moves a ray upward. The
        // first entry gives 286dp right, 60dp up and no rotation. The second gives 66dp left, 70dp
        // up, turned 30 degrees counter-clockwise.
        spokes.forEach { (x, y, angle) ->
            LazyImage(
                source = ImageSource.fromLottie(
                    LottieCompositionSpec.RawRes(R.raw.whisper_onboarding_calibration_power_success_rays)
                ),
                contentDescription = null,
                modifier = Modifier
                    .offset(x.times(220).dp, y.times(-100).dp)
                    .rotate(angle)
                    .size(22.dp)
            )
        }
        // It is declared after the rays, so the cable image draws on top of them.
        LazyImage(
            contentDescription = null,
            source = ImageSource2.fromResource(R.drawable.whisper_onboarding_power_cable_plugin_success)
        )
    }
    Cloud9Button(
        onClick = onOkay,
        text = StringSource.fromResource(R.string.okay).withModification(CaseModification.CAPITALIZE_BLOCK),
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp).padding(horizontal = horizontalMargin)
    )
}

// Draws drawBlock into its own layer, then cuts the mask texture out of it.
private fun Modifier.drawWithTexturedMask(
    mask: ImageBitmap,
    drawBlock: ContentDrawScope.() -> Unit
): Modifier = drawWithCache {
    // The whole draw is replaced by drawBlock plus the mask.
    onDrawWithContent {
        // drawContext.canvas gives direct access to saveLayer and restore, which DrawScope does
        // not wrap.
        val canvas = drawContext.canvas
        val bounds = Rect(Offset.Zero, size)
        val paint = Paint()
        try {
            // The offscreen layer makes DstOut erase only what drawBlock drew; without it the mask
            // would also cut through whatever lies beneath the box.
            canvas.saveLayer(bounds, paint)
            drawBlock()
            // DstOut keeps the destination scaled by one minus the mask's alpha. A texel of alpha
            // 0.25 over an opaque dot leaves alpha 0.75, and a fully opaque texel removes the dot
            // there. ImageShader clamps at its edges by default, so a mask smaller than the box
            // stretches its border pixels.
            drawRect(ShaderBrush(ImageShader(mask)), blendMode = BlendMode.DstOut)
        } finally {
            // Composites the layer back and balances saveLayer, even if drawBlock throws.
            canvas.restore()
        }
    }
}
