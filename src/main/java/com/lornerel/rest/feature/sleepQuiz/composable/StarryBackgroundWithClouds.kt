/*
 * Draws a starry sky with clouds that fills all the available space, for use as a screen
 * background.
 */
package com.lornerel.rest.feature.sleepQuiz.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import com.lornerel.rest.R

@Composable
fun StarryBackgroundWithClouds() {
    // FillBounds stretches the image without keeping its aspect ratio, and the null description
    // keeps accessibility services from announcing it.
    Image(
        painter = painterResource(id = R.drawable.starry_background_with_clouds),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds,
    )
}
