/*
 * Fills its parent with a bottom-stars drawable and adds a preview that renders it on its own.
 */
package com.lornerel.rest.feature.quizV2.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.rest.R

@Composable
fun StarryBackgroundWithBottomStars() {
    // FillBounds scales width and height separately, so the image distorts whenever the
    // container's proportions differ from the drawable's.
    Image(
        painter = painterResource(R.drawable.ic_bottom_stars_bg),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.FillBounds
    )
}

@Preview
@Composable
private fun BottomStarsPreview() {
    StarryBackgroundWithBottomStars()
}
