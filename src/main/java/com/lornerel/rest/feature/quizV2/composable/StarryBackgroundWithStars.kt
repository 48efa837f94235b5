/*
 * Fills its parent with a wavy starry drawable, marked decorative by its null content description.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

@Composable
fun StarryBackgroundWithStars() {
    // FillBounds stretches each axis on its own, so the drawable's aspect ratio is not kept on
    // screens of other shapes.
    Image(
        painter = painterResource(R.drawable.ic_starry_wavy_bg),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds
    )
}
