package editform

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.editform.ListItem

/**
 * Passes this carousel item's fields through, mapping isSelected to selected and affordanceIcon to
 * icon.
 */
@Composable
fun ListItem.CarouselItem.SoundCarouselItem(modifier: Modifier = Modifier) {
    EditFormSoundContentPortraitItem(
        title = title,
        image = image,
        selected = isSelected,
        onClick = onClick,
        icon = affordanceIcon,
        modifier = modifier
    )
}
