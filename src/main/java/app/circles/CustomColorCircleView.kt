/*
 * Shows a tappable 90 dp circle with a 66 dp eye-dropper icon centered over it, inside an icon
 * button. A 3 dp white ring marks the selected state, and there is no ring otherwise.
 */
package app.circles

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.R
import app.ui5.ImageSource2

@Composable
fun CustomColorCircleView(
    selected: Boolean,
    source: ImageSource2,
    onClick: () -> Unit
) {

    val modifier = when {
        selected -> {
            Modifier
                .border(
                    width = 3.dp,
                    color = Color.White,
                    shape = CircleShape
                )
        }
        else -> Modifier
    }

    IconButton(onClick = onClick) {
        // The ring modifier goes on the Box rather than on the image, and wrapContentSize lets the
        // Box take its content's size, so the ring follows the 90 dp circle.
        Box(
            modifier = modifier.then(Modifier.wrapContentSize()),
            contentAlignment = Alignment.Center
        ) {
            // showBorder = false is passed here because the selection ring comes from the Box
            // modifier instead.
            BackgroundScheduledItemView(
                size = 90.dp,
                image = source,
                showBorder = false
            )
            // Declared after the background, so the Box draws it on top, centered by
            // Alignment.Center.
            ForegroundIconView(
                size = 66.dp,
                foregroundOverlay = ImageSource2.fromResource(R.drawable.ic_eye_dropper)
            )
        }
    }
}
