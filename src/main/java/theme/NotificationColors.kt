package theme

import androidx.compose.ui.graphics.Color
import app.theme.BrandPalette

/** Background of the inline info notifications. */
val notificationBackgroundColor: Color
    get() = BrandPalette.blueSky
