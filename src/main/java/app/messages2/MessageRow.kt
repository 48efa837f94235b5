/*
 * Draws one clickable message list row with a cropped thumbnail on the left, a title and optional
 * description in the middle, and an unread indicator on the right. MessageRow takes the title,
 * description, image and read flag from a MessageItem and passes them unchanged to
 * MessageRowLayout, which does all the drawing. The read state only changes the title color and
 * the indicator's alpha.
 */
package app.messages2

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.image.ImageOptions
import app.image.LazyImage
import app.messages.model.MessageItem
import app.ui5.ImageSource
import com.lornerel.rest.R

/**
 * The caller's modifier comes before clickable, so any size or padding it sets lies outside the
 * click target. The 16 dp padding comes after clickable, so it is part of the tappable area.
 */
@Composable
fun MessageRowLayout(
    modifier: Modifier,
    image: ImageSource,
    title: String,
    description: String?,
    isRead: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The thumbnail is fixed at 82 by 64 dp with 4 dp rounded corners. Crop fills that box and
        // trims the overflow. The message placeholder drawable is handed to the loader through
        // ImageOptions.
        LazyImage(
            modifier = Modifier
                .width(82.dp)
                .height(64.dp)
                .clip(RoundedCornerShape(4.dp)),
            contentDescription = null,
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop,
            source = image,
            imageOptions = ImageOptions(placeholderResId = R.drawable.ic_message_placeholder),
        )
        // weight(1f) gives the text column all the width left after the thumbnail and the
        // indicator are measured, so long text cannot push the indicator out of the row.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .weight(1f)
                .padding(start = 16.dp),
            verticalArrangement = Arrangement.Center,
        ){
            // Read titles and all descriptions use the faded text color
            val fadedColor = Color.White.copy(alpha = 0.6f)
            Text(
                text = title,
                color = if (isRead) fadedColor else Color.White,
            )
            // A null description skips both the text and the 4 dp spacer, so a title-only row has
            // no trailing gap and stays centered.
            if (description != null) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = description,
                    color = fadedColor,
                )
            }
        }
        // The unread indicator keeps its space but is hidden once the message is read
        Image(
            painter = painterResource(R.drawable.ic_unread_indicator),
            contentDescription = null,
            modifier = Modifier.wrapContentSize(),
            alpha = if (isRead) 0f else 1f,
        )
    }
}

@Composable
fun MessageRow(
    modifier: Modifier,
    message: MessageItem,
    onClick: () -> Unit,
) {
    val title = message.title
    val description = message.description
    val image = message.image
    val isRead = message.isMessageRead
    MessageRowLayout(
        modifier = modifier,
        image = image,
        title = title,
        description = description,
        isRead = isRead,
        onClick = onClick,
    )
}
