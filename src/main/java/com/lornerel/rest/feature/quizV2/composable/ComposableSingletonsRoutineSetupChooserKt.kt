/*
 * Holds four mutable composable lambdas. The first three draw nothing, and `lambda-4` draws the
 * list of routine setup choices.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.runtime.Composable

object ComposableSingletonsRoutineSetupChooserKt {
  internal var `lambda-1`: @Composable () -> Unit = @Composable {}

  internal var `lambda-2`: @Composable () -> Unit = @Composable {}

  internal var `lambda-3`: @Composable () -> Unit = @Composable {}

  internal var `lambda-4`: @Composable () -> Unit = @Composable {
    DrawRoutineSetupChoices()
  }
}
