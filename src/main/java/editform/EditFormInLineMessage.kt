/*
 * Shows a full-width information strip in the form editor, with an optional icon followed by text
 * on a colored background. The text color defaults to contentColorFor applied to the chosen
 * background, so a caller who passes only a background still gets a matching text color.
 */
package editform

import app.theme.paragraphSmall
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.image.LazyIcon
import app.theme.BrandPalette
import app.theme.contentColorFor
import app.theme.Cloud9Theme
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.buildString

/**
 * Общий блок для отображения инфо в редакторе формы
 */
@Composable
fun EditFormInLineMessage(
    modifier: Modifier,
    text: StringSource,
    icon: ImageSource?,
    backgroundColor: Color = BrandPalette.blueSky,
    textColor: Color = contentColorFor(backgroundColor)
) {
    // Padding comes after background in the chain, so the color also fills the 16dp and 8dp
    // insets, and 8dp of spacing separates the icon from the text.
    Row(
        modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no icon, the text starts right at the 16dp inset.
        if (icon != null) {
            LazyIcon(
                icon,
                Modifier
                    .size(24.dp)
            )
        }
        // weight(1f) gives the text all the row width the icon leaves free.
        Text(
            text.buildString(),
            Modifier.weight(1f),
            color = textColor,
            style = Cloud9Theme.typography.paragraphSmall
        )
    }
}
