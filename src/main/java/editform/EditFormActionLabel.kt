/*
 * Shows a text button centered in a box painted with the container color, passing the label and
 * the click handler straight through to Cloud9TextButton.
 */
package editform

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.ui.button.Cloud9TextButton
import app.theme.BrandPalette
import app.ui5.StringSource

@Composable
fun EditFormActionLabel(
    modifier: Modifier = Modifier,
    label: StringSource,
    onClick: () -> Unit,
    containerColor: Color = BrandPalette.blueSky,
    ) {

    Box(
        modifier = modifier.background(containerColor),
        contentAlignment = Alignment.Center
    ) {
        // The button fills the box's width, so the entire width set by the caller's modifier
        // responds to taps.
        Cloud9TextButton(
            onClick = onClick,
            text = label,
            modifier = Modifier.fillMaxWidth().wrapContentHeight()
        )
    }
}
