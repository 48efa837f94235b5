/*
 * Holds mutable composable lambdas that show the routine setup complete screen with fixed sample
 * text. `lambda-1` and `lambda-3` draw the bare screen for SunriseAlarm and Bedtime. `lambda-2`
 * and `lambda-4` wrap those two screens in the navy themed surface.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.runtime.Composable

import com.lornerel.rest.feature.quiz.RoutineCompleted

object ComposableSingletonsRoutineSetupCompleteScreenKt {
  internal var `lambda-1`: @Composable () -> Unit = @Composable {
    RoutineSetupCompleteScreen(
      routineCompleted = RoutineCompleted.SunriseAlarm,
      title = "Now that your Wake-up Routine is set, let's customize your Bedtime Routine.",
      body = "Great sleep isn’t one size fits all.",
      cta = "Set Up Bedtime Routine"
    )
  }

  internal var `lambda-2`: @Composable () -> Unit = @Composable {
    // Reads `lambda-1` each time this lambda runs, so reassigning that field changes what the
    // themed wrapper shows.
    RoutineSetupCompleteThemedContent(`lambda-1`)
  }

  internal var `lambda-3`: @Composable () -> Unit = @Composable {
    RoutineSetupCompleteScreen(
      routineCompleted = RoutineCompleted.Bedtime,
      title = "Now that your Bedtime Routine is set, let's customize your Wake-Up Routine.",
      body = "Ease into your day with gradual light and gentle noise.",
      cta = "Set Up Wake-Up Routine"
    )
  }

  internal var `lambda-4`: @Composable () -> Unit = @Composable {
    // Same late read as above, here of `lambda-3`.
    RoutineSetupCompleteThemedContent(`lambda-3`)
  }
}
