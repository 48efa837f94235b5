/*
 * Draws the title and body text for each registration slide step and crossfades between the
 * current step and the destination step. StepMessages stacks one StepMessage for every step that
 * includes bottom text messaging. It sets each message's alpha through fadeTransition, using the
 * shared transition progress and whether that step is the current or the destination step.
 * StepMessage looks up the step's title and body string resources and emits nothing when either
 * lookup returns null.
 */
package com.lornerel.rest.feature.deviceRegistration.view

import androidx.annotation.StringRes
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.lornerel.rest.R
import com.lornerel.rest.composables.AutoSizeText
import com.lornerel.rest.composables.StarRow
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles

import java.util.EnumSet

@Composable
fun StepMessages(
    step: RegistrationSlideStep,
    destination: RegistrationSlideStep,
    transitionProgress: State<Float>,
    modifier: Modifier,
) {
    // Keeps enum declaration order. Because a Box draws later children on top, later steps in this
    // list are layered over earlier ones.
    val steps = RegistrationSlideStep.values()
        .filter { SlideScreenElement.BottomTextMessaging.isIncludedIn(it) }

    // All messages are stacked; only the current and destination steps fade in/out.
    Box(
        modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // transitionProgress.value is read during composition, so each progress change recomposes
        // this loop and recomputes every message's alpha.
        steps.forEach { it ->
            StepMessage(
                it,
                Modifier.alpha(
                    fadeTransition(
                        transitionProgress.value,
                        it == step,
                        it == destination
                    )
                )
            )
        }
    }
}

@Composable
private fun StepMessage(
    step: RegistrationSlideStep,
    modifier: Modifier = Modifier
) {
    // SleepMembershipIntro maps to null in both lookups, so it returns here and contributes no
    // visible content, even if it passes the messaging filter.
    val body = getStepBodyText(step) ?: return
    val title = getStepTitleText(step) ?: return

    // plus merges onto the shared base style, and the values given here override the matching
    // fields from TextStyles.
    val titleStyle = TextStyles.BaseFontStyle.plus(
        TextStyle(
            color = Color.White,
            fontSize = 26.sp,
            textAlign = TextAlign.Center,
            lineHeight = 24.sp
        )
    )
    val bodyStyle = TextStyles.Body.plus(
        TextStyle(
            color = Color.White,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
            lineHeight = 22.sp
        )
    )

    Column(
        modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The title is limited to one line, while the body below is auto-sized to fit.
        Text(
            text = stringResource(title),
            maxLines = 1,
            style = titleStyle
        )

        // These three steps get a star row between the title and body, with an XS gap above it and
        // an S gap below. Every other step gets a single MD gap instead.
        val bigText = EnumSet.of(
            RegistrationSlideStep.Babies,
            RegistrationSlideStep.BigKids,
            RegistrationSlideStep.LittleKids
        )

        if (bigText.contains(step)) {
            Spacer(Modifier.height(Spacing.XS))
            // The trailing lambda is empty, so StarRow receives no extra content.
            StarRow { }
            Spacer(modifier = Modifier.height(Spacing.S))
        } else {
            Spacer(modifier = Modifier.height(Spacing.MD))
        }

        // minTextSize is set to 14.sp, below the 18.sp font size in bodyStyle.
        AutoSizeText(
            stringResource(id = body),
            bodyStyle,
            minTextSize = 14.sp
        )
    }
}

@StringRes
private fun getStepTitleText(step: RegistrationSlideStep): Int? {
    return when (step) {
        RegistrationSlideStep.SleepMadeSimple -> R.string.riot_registration_step_title_sleep_made_simple
        RegistrationSlideStep.IdealSleepEnvironment -> R.string.riot_registration_step_title_ideal_sleep_environment
        RegistrationSlideStep.ATouchAway -> R.string.riot_registration_step_title_a_touch_away
        RegistrationSlideStep.PerfectlyTimed -> R.string.riot_registration_step_title_perfectly_timed
        RegistrationSlideStep.SleepMembershipIntro -> null
        RegistrationSlideStep.Babies -> R.string.riot_registration_step_title_babies
        RegistrationSlideStep.BigKids -> R.string.riot_registration_step_title_big_kids
        RegistrationSlideStep.LittleKids -> R.string.riot_registration_step_title_little_kids
    }
}

@StringRes
private fun getStepBodyText(step: RegistrationSlideStep): Int? {
    return when (step) {
        RegistrationSlideStep.SleepMadeSimple -> R.string.riot_registration_step_body_sleep_made_simple
        RegistrationSlideStep.IdealSleepEnvironment -> R.string.riot_registration_step_body_ideal_sleep_environment
        RegistrationSlideStep.ATouchAway -> R.string.riot_registration_step_body_a_touch_away
        RegistrationSlideStep.PerfectlyTimed -> R.string.riot_registration_step_body_perfectly_timed
        RegistrationSlideStep.SleepMembershipIntro -> null
        RegistrationSlideStep.Babies -> R.string.riot_registration_step_body_babies
        RegistrationSlideStep.BigKids -> R.string.riot_registration_step_body_big_kids
        RegistrationSlideStep.LittleKids -> R.string.riot_registration_step_body_little_kids
    }
}

@Preview
@Composable
fun StepMessagesPreview() = RestAndroidTheme {
}
