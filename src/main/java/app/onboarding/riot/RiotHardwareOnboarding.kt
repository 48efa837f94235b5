/*
 * Renders the Riot hardware onboarding screen from a current step and a product: a device
 * illustration built from stacked images, a numbered list of instructions revealed one step at a
 * time, and a Done button that becomes active only at Complete. The caller owns all state and
 * passes in latestStep and dismissed, so every change arrives as a recomposition, and each
 * appearance or disappearance fades through OnBoardingFadeVisibilityAnimation. Image choice comes
 * from productStepMappers, each turning the product into a DeviceImageConfig whose includedIn set
 * says at which steps its picture is visible. One callback, onDoneOrDismiss, serves both the close
 * icon and the Done button.
 */
package app.onboarding.riot

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import com.lornerel.rest.composables.FadeInOutAnimatedVisibility
import app.composables.button.ActionButton
import app.ui5.StringSource
import app.ui5.buildString
import app.theme.TextStyles

/**
 * Order matters: DeviceImageBlock stacks the images in this array order inside one Box, so later
 * entries draw over earlier ones when both are visible. RiotProductIconMapper throws for any
 * product other than RIOT or RIOT_PLUS, so building configs from this array fails for those
 * products.
 */
private val productStepMappers = arrayOf<(Product) -> DeviceImageConfig>(
    RiotProductIconMapper,
    NextFavoriteStepConfigMapper,
    PlainStepConfigMapper,
    PlayAndNextStepConfigMapper,
    NightlightStepConfigMapper,
    TurnOffStepConfigMapper,
)

/**
 * Layers a gradient backdrop behind a bottom-aligned column of close row, title and device image;
 * the padding comes before the background, so the gradient runs from transparent at the top to the
 * astronaut color 48dp above the bottom edge and leaves that lowest strip uncovered.
 */
@Composable
private fun UpperBox(
    latestStep: VeltaZaStep,
    product: Product,
    onDismiss: () -> Unit,
    dismissed: Boolean
) {
    Box {
        Box(
            modifier = Modifier
                .matchParentSize()
                .padding(bottom = 48.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, colorResource(R.color.astronaut))
                    )
                )
        )

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DismissButtonRow(onDismiss, dismissed)
            ScreenTitle(product, Modifier.padding(horizontal = 40.dp))
            DeviceImageBlock(product, latestStep)
        }
    }
}

/**
 * Formats the title string with the product's officialName; the caller supplies the horizontal
 * padding.
 */
@Composable
private fun ScreenTitle(product: Product, modifier: Modifier) {
    Text(
        modifier = modifier,
        text = stringResource(
            id = R.string.hardware_onboarding_title, product.officialName
        ),
        color = Color.White,
        style = TextStyles.displayLargeStyle
    )
}


/**
 * Draws every config's image in the same 233dp box, bottom-aligned, and shows each only while the
 * current step is in its includedIn set, so a step change becomes a crossfade. Example: at
 * NextFavorite both the favorites image and the mirrored ic_riot_2_0 from
 * PlayAndNextStepConfigMapper are visible, stacked; at TurnOff the step image is the unmirrored
 * ic_riot_2_0 instead.
 */
@Composable
private fun DeviceImageBlock(product: Product, step: VeltaZaStep) {
    Box(
        modifier = Modifier
            .height(233.dp)
            .semantics { contentDescription = product.officialName },
        contentAlignment = Alignment.BottomCenter
    ) {
        // The mapping runs once per product and is reused across step changes; only a new product
        // rebuilds the list.
        val configs = remember(product) { productStepMappers.map { it(product) } }
        configs.forEach { config ->
            with(config) {
                // Inverted images are shown mirrored
                val imageModifier = if (inverted) Modifier.graphicsLayer(rotationY = 180f) else Modifier

                // Each image has its own visibility switch, so the image leaving and the one
                // entering fade at the same time.
                OnBoardingFadeVisibilityAnimation(step in includedIn) {
                    Image(
                        painter = painterResource(resource),
                        contentDescription = product.officialName,
                        modifier = imageModifier.align(Alignment.BottomCenter)
                    )
                }
            }
        }
    }
}


/**
 * Lists every step except Complete, with 24dp gaps only between lines and none before the first;
 * the five steps the when blocks below cover give four lines.
 */
@Composable
private fun StepLines(latestStep: VeltaZaStep, product: Product) {
    VeltaZaStep.values().filter { step ->
        step != VeltaZaStep.Complete
    }.forEachIndexed { index, step ->
        if (index > 0) Spacer(Modifier.height(24.dp))
        StepLine(step, latestStep, product = product)
    }
}

/**
 * A line appears once its step is reached (ordinal at or below latestStep's) and stays; at
 * Complete every line shows. The current line is at full opacity and earlier ones dim to 0.3, and
 * at Complete all return to full. Example: with latestStep at ordinal 2, lines for ordinals 0 to 2
 * show, numbered 1 to 3, and only the third is bright.
 */
@Composable
private fun StepLine(step: VeltaZaStep, latestStep: VeltaZaStep, product: Product) {
    val isCompleted = latestStep === VeltaZaStep.Complete

    OnBoardingFadeVisibilityAnimation(isCompleted || step.ordinal <= latestStep.ordinal) {
        val alpha by stepLineVisibleStateAlpha(isCompleted, step, latestStep)
        Row(
            modifier = Modifier
                .alpha(alpha)
                .padding(start = 24.dp, end = 24.dp)
                .wrapContentHeight(),
            verticalAlignment = Alignment.Top
        ) {

            Box(
                modifier = Modifier
                    .background(colorResource(R.color.waikawa_gray), CircleShape)
                    .size(40.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = (step.ordinal + 1).toString(),
                    textAlign = TextAlign.Center,
                    style = TextStyles.titleStyle.merge(
                        TextStyle(
                            color = Color.White,
                            fontSize = 24.sp,
                            fontWeight = FontWeight.Normal,
                            lineHeight = 29.sp
                        )
                    ),
                )
            }

            Spacer(Modifier.width(16.dp))

            Text(
                text = buildAnnotatedString {
                    withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                        append(
                            stringResource(
                                id = step.actionStringResource
                            )
                        )
                    }
                    append(" ")
                    append(step.bodyTextValue(product).buildString())
                },
                color = Color.White,
                style = TextStyles.bodyLargeStyle
            )
        }
    }
}

/**
 * Animates over 250 ms so a line dims smoothly when the next step becomes current; it returns
 * State so the caller reads it with by.
 */
@Composable
private fun stepLineVisibleStateAlpha(
    isCompleted: Boolean,
    step: VeltaZaStep,
    latestStep: VeltaZaStep
): State<Float> =
    animateFloatAsState(
        targetValue = if (!isCompleted && step != latestStep) 0.3f else 1f,
        animationSpec = tween(
            durationMillis = 250
        )
    )


/**
 * The Nightlight and TurnOff bodies are formatted with product.officialName, the others take no
 * arguments. The Complete branch keeps this when expression exhaustive, though StepLines never
 * renders Complete.
 */
private fun VeltaZaStep.bodyTextValue(product: Product) =
    when (this) {
        VeltaZaStep.PlayFavorite -> StringSource.fromResource(R.string.riot_hardware_onboarding_step_1_body)
        VeltaZaStep.NextFavorite -> StringSource.fromResource(R.string.riot_hardware_onboarding_step_2_body)
        VeltaZaStep.Nightlight -> StringSource.fromResource(R.string.riot_hardware_onboarding_step_3_body, product.officialName)
        VeltaZaStep.TurnOff -> StringSource.fromResource(R.string.riot_hardware_onboarding_step_4_body, product.officialName)
        VeltaZaStep.Complete -> StringSource.fromResource(R.string.done)
    }

/**
 * Bold lead phrase of each line; as in bodyTextValue, Complete maps to the done string only to
 * keep the when exhaustive.
 */
private val VeltaZaStep.actionStringResource: Int
    get() = when (this) {
        VeltaZaStep.PlayFavorite -> R.string.riot_hardware_onboarding_step_1_action
        VeltaZaStep.NextFavorite -> R.string.riot_hardware_onboarding_step_2_action
        VeltaZaStep.Nightlight -> R.string.riot_hardware_onboarding_step_3_action
        VeltaZaStep.TurnOff -> R.string.riot_hardware_onboarding_step_4_action
        VeltaZaStep.Complete -> R.string.done
    }



/**
 * A disabled Done button is always laid out underneath, so the area keeps its size at every step;
 * at Complete an enabled copy fades in on top of it within the same 24dp padding.
 */
@Composable
private fun DoneButton(onDone: () -> Unit, step: VeltaZaStep) {
    Box(
        modifier = Modifier.padding(24.dp)
    ) {
        ActionButton(
            label = stringResource(id = R.string.done),
            modifier = Modifier.fillMaxWidth(),
            enabled = false,
            onClick = NoOpAction,
        )

        val isComplete = step === VeltaZaStep.Complete
        OnBoardingFadeVisibilityAnimation(isComplete) {
            ActionButton(
                modifier = Modifier.fillMaxWidth(),
                label = stringResource(id = R.string.done),
                onClick = when (isComplete) {
                    true -> onDone
                    false -> NoOpDoneAction
                },
            )
        }
    }
}


/**
 * The close icon shows only while dismissed is true and calls onDismiss; the weighted 48dp spacer
 * fills the rest of the row and keeps it at least 48dp tall when the icon is hidden.
 */
@Composable
private fun DismissButtonRow(onDismiss: () -> Unit, dismissed: Boolean) {
    Row {
        OnBoardingFadeVisibilityAnimation(dismissed) {
            IconButton(onClick = onDismiss) {
                Icon(imageVector = Icons.Default.Close, contentDescription = null)
            }
        }

        Spacer(
            Modifier
                .height(48.dp)
                .weight(1f)
        )
    }
}


/**
 * Every fade on this screen goes through here, so all share the 250 value passed to
 * FadeInOutAnimatedVisibility; callers pass any visibility condition as isCompleted.
 */
@Composable
private fun OnBoardingFadeVisibilityAnimation(
    isCompleted: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    FadeInOutAnimatedVisibility(isCompleted, 250, content)
}

/**
 * The scrolling column takes all the height left over after the Done button, so the button stays
 * pinned at the bottom while the content above it scrolls.
 */
@Composable
fun RiotHardwareOnBoardingScreen(
    latestStep: VeltaZaStep,
    product: Product,
    dismissed: Boolean,
    onDoneOrDismiss: () -> Unit,
) {
    Column {
        val scrollState = rememberScrollState()

        // Start scrolled to the end of the content
        LaunchedEffect(Unit) {
            // Keyed on Unit, this runs once when the screen enters composition and not on each
            // step change, so later scrolling by the user is not reset.
            scrollState.scrollTo(scrollState.maxValue)
        }

        Column(modifier = Modifier
            .weight(1f)
            .verticalScroll(scrollState)) {
            // onDoneOrDismiss is passed positionally as onDismiss, so the close icon and the Done
            // button call the same callback.
            UpperBox(latestStep = latestStep, product = product, onDoneOrDismiss, dismissed)


            Spacer(Modifier.height(32.dp))

            StepLines(latestStep, product)
        }
        DoneButton(onDoneOrDismiss, latestStep)
    }
}

/**
 * Shows the current step and the dismissed count, and writes straight into the caller's
 * MutableStates: the unlabeled button increments tapCount, and the two switches set isCyvoBex and
 * showDismiss.
 */
@Composable
private fun DebuggingRow(
    tapCount: MutableState<Int>,
    latestStep: VeltaZaStep,
    dismissedCount: MutableState<Int>,
    showDismiss: MutableState<Boolean>,
    isCyvoBex: MutableState<Boolean>
) {
    Column(modifier = Modifier
        .wrapContentHeight()
        .fillMaxWidth()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Button(
                onClick = { tapCount.value++ }
            ) {

            }

            Spacer(Modifier.weight(1f))

            Text(text = "Is CyvoBex", color = Color.White)

            Switch(checked = isCyvoBex.value,
                onCheckedChange = { isCyvoBex.value = it })
        }

        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text = "Show Dismiss ", color = Color.White)
            Switch(checked = showDismiss.value,
                onCheckedChange = { showDismiss.value = it })

            Spacer(Modifier.weight(1f))

            Column {
                Text(text = "Step: $latestStep", color = Color.White)

                Text(text = "Dismissed count: ${dismissedCount.value}", color = Color.White)
            }
        }
    }
}
