/*
 * Draws the star drawable tinted with a color, mirrored left-to-right when inverted is set, and
 * previews it inside the app theme.
 */
package com.lornerel.rest.composables

import androidx.compose.foundation.Image
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.lornerel.rest.R
import com.lornerel.rest.theme.RestAndroidTheme

@Composable
fun StarIcon(
    modifier: Modifier = Modifier,
    inverted : Boolean = false,
    color: Color = LocalContentColor.current
) {
    var actualModifier = modifier;
    if (inverted) {
        // Rotating 180 degrees about the Y axis mirrors the drawing in place, while its layout
        // size and position stay the same.
        actualModifier = actualModifier.graphicsLayer(rotationY = FLIP_ROTATION);
    }
    // Decorative image with no content description; the tint defaults to the ambient content color
    // so an enclosing provider can recolor it.
    Image(painterResource(R.drawable.ic_star),
        contentDescription = null,
        modifier = actualModifier,
        colorFilter = ColorFilter.tint(color));
}

private const val FLIP_ROTATION = 180.0f;

@Preview
@Composable
fun StarIconPreview() {
    RestAndroidTheme {
        StarIcon();
    }
}
