/*
 * Shows the closing screen of a routine quiz. It picks a background and a header icon from the
 * RoutineCompleted value and hands the layout to a private composable. That composable puts a
 * scrollable, centered header above two stacked buttons and ignores back presses. It passes button
 * taps to the caller's setup and skip callbacks.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.google.accompanist.insets.navigationBarsPadding
import com.lornerel.rest.R
import com.lornerel.rest.composables.button.ActionButton
import com.lornerel.rest.composables.button.HBTextButton
import com.lornerel.rest.feature.quiz.RoutineCompleted
import com.lornerel.rest.feature.sleepQuiz.composable.StarryBackgroundWithClouds
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.theme.Spacing

@Composable
internal fun RoutineSetupCompleteScreen(
    routineCompleted: RoutineCompleted,
    title: String,
    body: String,
    cta: String,
    onClickSetup:() ->Unit= {},
    onClickSkip:() ->Unit= {}
){

   // Only Bedtime and SunriseAlarm draw anything; any other RoutineCompleted value composes
   // nothing, so callers get an empty screen for those values.
   when(routineCompleted) {
       // Bedtime pairs the cloud background with the sun icon, while SunriseAlarm below pairs the
       // star background with the moon icon.
       RoutineCompleted.Bedtime ->{
           StarryBackgroundWithClouds()
           RoutineSetupComplete(R.drawable.ic_sun_outline, title, body, cta, onClickSetup, onClickSkip)
       }
       RoutineCompleted.SunriseAlarm ->{
           StarryBackgroundWithStars()
           RoutineSetupComplete(R.drawable.ic_moon_with_clouds_outline, title, body, cta, onClickSetup, onClickSkip)
       } else ->{
           // do nothing
       }
   }
}
/**
 * The icon is a drawable resource id, passed as is to QuizStepHeader.
 */
@Composable
private fun RoutineSetupComplete(
    icon: Int,
    title: String,
    body: String,
    ctaText: String,
    onClickSetup:() ->Unit= {},
    onClickSkip:() ->Unit= {}
) {
    // Disable back-press on this screen.
    BackHandler (
        onBack = {}
    )

    // navigationBarsPadding keeps the buttons clear of the system navigation bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
    ) {
        // weight(1f) gives the header all height left after the buttons, keeping them pinned at
        // the bottom; verticalScroll lets a long title or body scroll within that area instead of
        // pushing the buttons off screen.
        Box(
            modifier = Modifier.weight(1f)
                .verticalScroll(rememberScrollState()),
            contentAlignment = Alignment.Center) {
                QuizStepHeader(iconRes = icon, title = title, subtitle = body)
        }
        Column( Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
            SetupRoutineButton(ctaText) {
                onClickSetup()
            }
            DoThisLaterButton {
                onClickSkip()
            }
        }
    }
}

@Composable
private fun SetupRoutineButton(buttonText: String, onClick : () -> Unit) {
    // The primary button gets the larger MD padding, and the skip button below gets the smaller S
    // padding.
    Box(Modifier.padding(Spacing.MD)) {
        ActionButton(
            buttonText,
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick
        )
    }
}

@Composable
private fun DoThisLaterButton(onClick : () -> Unit) {
    Box(Modifier.padding(Spacing.S)) {
        HBTextButton(
            stringResource(R.string.do_this_later),
            modifier = Modifier.fillMaxWidth(),
            onClick = onClick
        )
    }

}

/**
 * The previews call RoutineSetupComplete directly and repeat each background and icon pairing, so
 * a change to the pairings above must be copied here.
 */
@Preview()
@Composable
private fun BedtimeCompletePreview() {
    RestAndroidTheme(){
        StarryBackgroundWithClouds()
        RoutineSetupComplete(R.drawable.ic_sun_outline, "Let's start preparing for \n" +
                "bedtime! ","Remember: Consistency is key to success for your baby's bedtime routine. The sooner you schedule your bedtime routine, the sooner babies adapt.","Set up baby's bedtime routine")
    }

}


@Preview()
@Composable
private fun AlarmCompletePreview() {
    RestAndroidTheme(){
        StarryBackgroundWithStars()
        RoutineSetupComplete(R.drawable.ic_moon_with_clouds_outline, "Let's start preparing for " +
                "wake time! ","Remember: Consistency is key to success for your baby's bedtime routine. The sooner you schedule your bedtime routine, the sooner babies adapt.","Set up wake time routine")
    }

}
