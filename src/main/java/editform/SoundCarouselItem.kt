package editform

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.editform.ListItem

/**
 * Passes this carousel item's fields through, mapping selected to highlighted and affordanceIcon to
 * the top icon (placeholder).
 */
@Composable
fun ListItem.CarouselItem.SoundCarouselItem(modifier: Modifier = Modifier) {
    EditFormSoundContentPortraitItem(
        title = title,
        image = image,
        highlighted = selected,
        onClick = onClick,
        placeholder = affordanceIcon,
        modifier = modifier
    )
}
