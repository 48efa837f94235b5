/*
 * Draws the onboarding message for every sleep step that includes bottom-text messaging, stacking
 * all of them in one Box and cross-fading them by setting each message's alpha from a shared
 * transition progress. StepMessages picks the steps and computes each alpha. StepMessage lays out
 * a title, an optional star row and an auto-sized body. Two private lookups map a step to its
 * title resource and body source, and a null from either means that step draws nothing. Both
 * `when` expressions have no else branch, so any new SleepStep value must get a branch in each
 * before the file compiles.
 */
package app.registration

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R
import composables.badge.StarRow
import app.ui5.StringSource
import app.ui5.resolve
import app.theme.TextStyles
import com.lornerel.rest.composables.AutoSizeText
import java.util.EnumSet

// ------------------------------------------------------------------------
//  Renders the *animated* step messages.
// ------------------------------------------------------------------------
@Composable
fun StepMessages(
    product: Product,
    currentStep: SleepStep,
    destination: SleepStep,
    transitionProgress: State<Float>,
    modifier: Modifier
) {
    // Only show messages for steps that want bottom-messaging
    val messagingSteps = SleepStep.values()
        .filter { DeviceScreenElement.BottomTextMessaging.isIncludedIn(it) }

    // Every message is aligned TopStart in the same Box, so they overlap exactly and only their
    // alpha decides which one shows.
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // Each messaging step is composed on every pass, visible or not. Reading
        // transitionProgress.value here makes this block recompose as the progress changes. A step
        // that is neither current nor destination passes false for both flags, so its alpha is
        // whatever interpolateProgress yields for that case.
        messagingSteps.forEach { step ->

            // Actually render the title + body, faded by the transition
            StepMessage(
                step = step,
                product = product,
                // This is the animated fade between two messages
                modifier = Modifier.alpha(
                    transitionProgress.value.interpolateProgress(
                        isEnteringStep = step == currentStep,
                        isExitingStep = step == destination
                    )
                )
            )
        }
    }
}

// ------------------------------------------------------------------------
//  Actually draws the title + body + “starRow”
// ------------------------------------------------------------------------
@Composable
private fun StepMessage(
    step: SleepStep,
    product: Product,
    modifier: Modifier = Modifier
) {

    // SleepMembershipIntro returns null for both title and body, so even if it counts as a
    // messaging step it renders nothing.
    val title = step.stepTitleText()
    val body = step.stepBody(product)

    // Nothing is drawn for steps without a title or body
    if (body != null && title != null) {

        // Precompute styles
        val textColor = Color.White

        // merge keeps the theme style's other attributes but replaces color, size, alignment and
        // line height. A 24sp line height under 26sp text is workable because the title is limited
        // to one line.
        val titleStyle =
            TextStyles.titleStyle.merge(
                TextStyle(
                    color = textColor,
                    fontSize = 26.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 24.sp
                )
            )

        // The body keeps 18sp as its starting size; AutoSizeText below is given a 14sp floor for
        // long bodies.
        val bodyStyle =
            TextStyles.bodyLargeStyle.merge(
                TextStyle(
                    color = textColor,
                    fontSize = 18.sp,
                    textAlign = TextAlign.Center,
                    lineHeight = 22.sp
                )
            )

        // The alpha modifier from StepMessages lands on this Column, so the title, star row and
        // body fade together.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = modifier
        ) {

            // Title text
            Text(
                text = stringResource(title),
                maxLines = 1,
                style = titleStyle
            )

            // Subsections have starRow and custom spacing
            if (step in EnumSet.of(SleepStep.Babies, SleepStep.BigKids, SleepStep.LittleKids)) {
                // Tiny spacer
                Spacer(Modifier.height(4.dp))

                // The three child-age steps get 4dp, the star row and then 8dp between title and
                // body, while every other step gets a flat 16dp gap.
                StarRow { }

                // Slightly larger gap
                Spacer(Modifier.height(8.dp))

            } else {
                // Standard gap
                Spacer(Modifier.height(16.dp))
            }

            // Body text
            AutoSizeText(
                text = body.resolve(),
                style = bodyStyle,
                minTextSize = 14.sp
            )
        }
    }
}

// ------------------------------------------------------------------------
//  Helpers that convert SleepStep → String resources
// ------------------------------------------------------------------------

private fun SleepStep.stepTitleText(): Int? =
    when (this) {
        SleepStep.SleepMadeSimple ->
            R.string.riot_registration_step_title_sleep_made_simple

        SleepStep.IdealSleepEnvironment ->
            R.string.riot_registration_step_title_ideal_sleep_environment

        SleepStep.ATouchAway ->
            R.string.riot_registration_step_title_a_touch_away

        // PerfectlyTimed reuses the build_routine title, and its body below comes from the beacons
        // resource, so the names do not match one-to-one.
        SleepStep.PerfectlyTimed ->
            R.string.riot_registration_step_title_build_routine

        SleepStep.ChargingBase ->
            R.string.riot_registration_step_title_charging_base

        SleepStep.SleepMembershipIntro ->
            null

        SleepStep.Babies ->
            R.string.riot_registration_step_title_babies

        SleepStep.LittleKids ->
            R.string.riot_registration_step_title_little_kids

        SleepStep.BigKids ->
            R.string.riot_registration_step_title_big_kids
    }

/**
 * Only SleepMadeSimple and ATouchAway read product, passing officialName as a format argument to
 * their resource. The other steps ignore it.
 */
private fun SleepStep.stepBody(product: Product): StringSource? =

    when (this) {
        SleepStep.SleepMadeSimple ->
            StringSource.resource(
                R.string.riot_registration_step_body_sleep_made_simple,
                product.officialName
            )

        SleepStep.IdealSleepEnvironment ->
            StringSource.resource(
                R.string.riot_registration_step_body_ideal_sleep_environment
            )

        SleepStep.ATouchAway ->
            StringSource.resource(
                R.string.riot_registration_step_body_a_touch_away,
                product.officialName
            )

        SleepStep.PerfectlyTimed ->
            StringSource.resource(
                R.string.riot_registration_step_body_beacons
            )

        SleepStep.ChargingBase ->
            StringSource.resource(
                R.string.riot_registration_step_body_charging_base
            )

        // Together with the null title, this keeps the membership intro out of the message stack.
        SleepStep.SleepMembershipIntro ->
            null

        SleepStep.Babies ->
            StringSource.resource(
                R.string.riot_registration_step_body_babies
            )

        SleepStep.LittleKids ->
            StringSource.resource(
                R.string.riot_registration_step_body_little_kids
            )

        SleepStep.BigKids ->
            StringSource.resource(
                R.string.riot_registration_step_body_big_kids
            )
    }
