/*
 * Draws a full-screen loading state: a moon image, a centred title and a teal spinner stacked over
 * a starry background with clouds. The outer Box layers the background beneath the content. The
 * outer Column applies system-bar insets, centres its children and registers an empty back
 * handler. It takes no parameters and holds no state, so it renders the same way every time.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.google.accompanist.insets.systemBarsPadding
import com.lornerel.rest.R
import com.lornerel.rest.feature.sleepQuiz.composable.StarryBackgroundWithClouds
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.Teal

@Composable
fun SleepMagicInProgress() {
  Box(Modifier.fillMaxSize()) {
    // Because it is emitted first inside the Box, the background draws behind the Column that
    // follows.
    StarryBackgroundWithClouds()
    Column(
      modifier = Modifier
        .fillMaxSize()
        .systemBarsPadding(),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // Swallow back presses while loading
      BackHandler {}
      // This Column fills the inset area again and adds LG padding, and both Columns centre, so
      // the moon, title and spinner group sits in the middle of the screen.
      Column(
        Modifier
          .fillMaxSize()
          .padding(Spacing.LG),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
      ) {
        // With a null content description, accessibility services treat the moon as decorative.
        Image(
          painterResource(R.drawable.ic_moon),
          null
        )
        // The style copies Title2 and changes only the colour to white.
        Text(
          stringResource(R.string.sleep_magic_in_progress),
          Modifier.padding(top = Spacing.LGL),
          textAlign = TextAlign.Center,
          style = TextStyles.Title2.copy(color = Color.White)
        )
        // No progress value is passed, so the indicator spins indefinitely instead of showing a
        // fraction.
        CircularProgressIndicator(
          Modifier.padding(top = Spacing.LGL),
          color = Teal
        )
      }
    }
  }
}
