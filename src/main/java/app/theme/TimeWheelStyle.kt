package app.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

/**
 * The numbers of the clock settings time wheel: the medium 24 sp display style in white, read on
 * the dark card surface.
 */
val timeWheelStyle: TextStyle = TextStyles.displaySmallStyle.copy(color = Color.White)
