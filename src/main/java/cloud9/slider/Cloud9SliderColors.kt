package cloud9.slider

import androidx.compose.material.SliderColors
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.Cloud9Theme

/**
 * The app's slider look, as the slider cards use it: a white thumb on a track in the theme's shade
 * colour.
 */
@Composable
fun cloud9SliderColors(): SliderColors = SliderDefaults.colors(
    thumbColor = Color.White,
    activeTrackColor = Cloud9Theme.colors.colorShade,
)
