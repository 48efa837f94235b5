/*
 * Loops a four-frame sparkle image without end. An infinite transition moves a value from 0 to 1
 * linearly over durationMillis, and each quarter of that range picks one drawable to show in the
 * Image.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

@Composable
fun AnimatingStars(modifier: Modifier = Modifier, durationMillis: Int = 800) {
  val infiniteTransition = rememberInfiniteTransition()
  // infiniteRepeatable restarts by default, so the value jumps from 1 back to 0 and the frames run
  // 0, 1, 2, 3, 0. With the default 800 ms, each frame shows for about 200 ms.
  val angle by
  infiniteTransition.animateFloat(
    initialValue = 0f,
    targetValue = 1f,
    animationSpec = infiniteRepeatable(
      tween(
        durationMillis = durationMillis,
        easing = LinearEasing,
      )
    )
  )

  // Cycle through four sparkle frames across each animation period
  val painter = when {
    // The upper bounds are inclusive, so exactly 0.25 still shows frame 0. A value such as 0.6
    // falls through to frame 2.
    angle <= 0.25f -> painterResource(R.drawable.ic_sparkling_background_0)
    angle <= 0.50f -> painterResource(R.drawable.ic_sparkling_background_1)
    angle <= 0.75f -> painterResource(R.drawable.ic_sparkling_background_2)
    else -> painterResource(R.drawable.ic_sparkling_background_3)
  }

  Image(
    painter = painter,
    contentDescription = "Animating Stars",
    modifier = modifier,
  )
}
