/*
 * Draws a full-width banner card for a color library entry: a background image, a white gradient
 * over it, and a clickable row with the title and trailing icons. The item-based overload reads a
 * ColorLibraryItem and passes its fields to the field-based overload, which builds the layout.
 * Inside the Surface the children are layered in the order they are declared. The image goes at
 * the bottom, the gradient sits over it, and the title-and-icons row is on top.
 */
package app.contentlibrary.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.composables.button.CircleButton
import app.home.items.ColorLibraryItem
import app.image.ImageFit
import app.image.ImageOptions
import app.image.LazyImage
import app.theme.Colors
import app.theme.Dimensions
import app.theme.TextStyles
import app.ui5.ImageSource
import com.lornerel.rest.R

@Composable
fun ColorLibraryCard(item : ColorLibraryItem,
                     showPlayIcon : Boolean = true,
                     onTransportControlClicked: (ColorLibraryItem) -> Unit) {
    // The lambda captures the item, so the inner overload's transport callback takes no arguments.
    // placeholderResId is not passed, so its default of null applies.
    ColorLibraryCard(
        title = item.title,
        imageUrl = item.imageUrl,
        isSelected = item.isSelected,
        isPlaying = item.isPlaying,
        onTransportControlClicked = { onTransportControlClicked(item) },
        onItemClicked = item.onClick,
        showPlayIcon = showPlayIcon
    )
}

@Composable
fun ColorLibraryCard(title: String,
                     imageUrl : ImageSource, isSelected : Boolean,
                     isPlaying: Boolean, onTransportControlClicked: () -> Unit,
                     onItemClicked: () -> Unit, placeholderResId: Int? = null,
                     showPlayIcon: Boolean = true) {
    // fillMaxWidth combined with aspectRatio(5f) makes the height one fifth of the width; for
    // example, a 360dp-wide card is 72dp tall. The black contentColor becomes the
    // LocalContentColor that the icons below use as their tint.
    Surface(
        Modifier
            .fillMaxWidth()
            .aspectRatio(5f),
        color = Colors.colorAccent,
        contentColor = Color.Black,
        elevation = 2.dp
    ) {
        // ContentScale.FillWidth scales the image to the card's width, so depending on the image's
        // own ratio it is cropped or leaves space vertically.
        LazyImage(
            modifier = Modifier
                .fillMaxSize(),
            contentDescription = null,
            contentScale = ContentScale.FillWidth,
            source = imageUrl,
            imageOptions = ImageOptions(
                placeholderResId = placeholderResId,
                imageScale = ImageFit.FILL,
            )
        )
        // The gradient is declared after the image so it draws on top of it. It goes from 30%
        // white at the top to fully transparent at the bottom, which lightens only the upper part.
        WhiteGradient()

        // clickable is applied before padding, so the outer 16dp band also responds to taps and
        // the whole card area calls onItemClicked. SpaceBetween pushes the title to the start and
        // the icons to the end.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxSize()
                .clickable(onClick = onItemClicked)
                .padding(16.dp),
        ) {
            ColorTitle(title = title)
            Icons(isSelected, showPlayIcon, isPlaying, onTransportControlClicked)
        }
    }
}


@Composable
private fun WhiteGradient() {
    Box(
        Modifier
            .fillMaxSize()
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        Color.White.copy(alpha = 0.3f),
                        Color.White.copy(alpha = 0.0f),
                    )
                )
            )
    ) {
        // No content inside the Box for the gradient
    }
}

@Composable
private fun ColorTitle(title : String) {
    // The end padding keeps at least 16dp between the title and the icons when the title is long.
    Text(
        text = title,
        modifier = Modifier
            .padding(end = 16.dp),
        color = Colors.colorOutline,
        fontWeight = FontWeight.Bold,
        style = TextStyles.bodyLargeStyle
    )
}

@Composable
private fun Icons(isSelected : Boolean,
                  showPlayIcon: Boolean,
                  isPlaying: Boolean,
                  onPlayClicked: () -> Unit) {
    Row(horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
    ) {
        // The selected mark and its 8dp gap appear only when the item is selected. If both
        // isSelected and showPlayIcon are false, this row is empty.
        if (isSelected) {
            SelectedIcon()

            Spacer(Modifier.width(8.dp))
        }

        if (showPlayIcon) {
            // The drawable switches on isPlaying, showing stop while playing and play otherwise.
            // The contentDescription stays "play" in both states.
            CircleButton(
                onClick = onPlayClicked,
                color = Color.Transparent,
                content = {
                    Icon(
                        painter = painterResource(
                            id = if (isPlaying) {
                                R.drawable.ic_stop_preview
                            } else {
                                R.drawable.ic_play
                            }
                        ),
                        contentDescription = "play",
                        tint = LocalContentColor.current
                    )
                },
            )
        }
    }
}

@Composable
private fun SelectedIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_selected),
        contentDescription = null,
        modifier = Modifier.size(Dimensions.dp24),
        tint = LocalContentColor.current
    )
}
