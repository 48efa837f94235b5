/*
 * Draws one starry background drawable across its whole parent.
 */
package app.ui.background

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.lornerel.rest.R

@Composable
fun StarryBackgroundWithClouds() {
    // A null contentDescription marks the image as decorative. Crop scales it to cover the area
    // and trims any overflow.
    Image(
        painter = painterResource(R.drawable.starry_bg),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )
}
