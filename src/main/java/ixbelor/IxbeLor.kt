/*
 * Draws the full-screen player from one state object and sends each tap and slider release to a
 * callbacks object; the only state it keeps is each slider's drag position. The main column stacks
 * the header, an optional timer, the color and sound cards when their flags are set, the transport
 * controls and a bottom power button. Both cards share one clickable rounded container and one
 * slider over the raw 0..65535 level that reports only when a drag ends. Null fields hide their
 * element instead of drawing it empty.
 */
package ixbelor

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Slider
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.image.LazyIcon
import app.image.LazyImage
import app.transport.TransportControls
import app.ui5.ImageSource2
import app.ui5.buildString

/**
 * The expanded player: a header with the title, output and menu buttons, the running timer, the
 * color card with its brightness slider, the sound card with its volume slider, the transport
 * controls and the power button.
 */
@Composable
fun IxbeLor(
    ixbeLorState: IxbeLorState,
    callbacks: IxbeLorEventCallbacks,
) {
    // Background comes before systemBarsPadding, so black fills the whole area while content stays
    // clear of the system bars; spacedBy then puts 16dp between shown children, and hidden ones
    // leave no gap.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .systemBarsPadding()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Header(ixbeLorState, callbacks)
        // The timer is shown only while timerText is non-null; tapping the centered text calls
        // onStopTimerClicked.
        ixbeLorState.timerText?.let { timerText ->
            Text(
                text = timerText,
                style = MaterialTheme.typography.h5,
                color = Color.White,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .clickable(onClick = callbacks.onStopTimerClicked),
            )
        }
        if (ixbeLorState.showColorPicker) {
            ColorCard(ixbeLorState.colorState, callbacks)
        }
        if (ixbeLorState.showSoundPicker) {
            SoundCard(ixbeLorState.extendedPlayerSoundState, callbacks)
        }
        TransportControls(ixbeLorState.transportControlOptions, callbacks.onTransportControlsClicked)
        // Weight 1f gives this spacer all leftover height, which pushes the power button to the
        // bottom edge.
        Spacer(Modifier.weight(1f))
        IconButton(
            onClick = callbacks.onPowerOffClicked,
            modifier = Modifier.align(Alignment.CenterHorizontally).padding(bottom = 16.dp),
        ) {
            Icon(Icons.Filled.PowerSettingsNew, contentDescription = null, tint = Color.White)
        }
    }
}

@Composable
private fun Header(ixbeLorState: IxbeLorState, callbacks: IxbeLorEventCallbacks) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = callbacks.onCloseClicked) {
            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null, tint = Color.White)
        }
        // topTitle wins when set, otherwise the product's officialName; weight 1f gives the title
        // only the width the buttons leave, so a long one ends in an ellipsis instead of pushing
        // them out.
        Text(
            text = ixbeLorState.topTitle ?: ixbeLorState.product.officialName,
            style = MaterialTheme.typography.h6,
            color = Color.White,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
        )
        // No indicator icon means no output button.
        ixbeLorState.extendedPlayerSoundState.outputControlIndicatorIcon?.let { icon ->
            IconButton(onClick = callbacks.onChangeOutputClicked) {
                LazyIcon(icon, modifier = Modifier.size(24.dp))
            }
        }
        // GONE leaves no button; DISABLED shows one that does nothing.
        if (ixbeLorState.overflowMenuState != PlayerVisibility.GONE) {
            // Only VISIBLE enables it; other shown states also tint the icon gray.
            val enabled = ixbeLorState.overflowMenuState == PlayerVisibility.VISIBLE
            IconButton(onClick = callbacks.onMenuClicked, enabled = enabled) {
                Icon(
                    Icons.Filled.MoreVert,
                    contentDescription = null,
                    tint = if (enabled) Color.White else Color.Gray,
                )
            }
        }
    }
}

@Composable
private fun ColorCard(colorState: ColorState, callbacks: IxbeLorEventCallbacks) {
    PlayerCard(onClick = callbacks.onColorsClicked) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // clip precedes background, so the 48dp gray backdrop is round and the optional icon
            // drawn inside is cut to the same circle.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Color.DarkGray),
            ) {
                colorState.painterSource?.let { LazyIcon(it, modifier = Modifier.fillMaxSize()) }
            }
            Spacer(Modifier.width(16.dp))
            PlayerSlider(
                value = colorState.brightness,
                onValueChanged = callbacks.onBrightnessChanged,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
private fun SoundCard(soundState: ExtendedPlayerSoundState, callbacks: IxbeLorEventCallbacks) {
    PlayerCard(onClick = callbacks.onSoundsClicked) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(Color.DarkGray),
            ) {
                soundState.soundImageUrl?.let { url ->
                    LazyImage(
                        source = ImageSource2.fromSource(url),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        // A stopped sound is shown dimmed.
                        alpha = if (soundState.showOverlay) 0.5f else 1f,
                    )
                }
            }
            Spacer(Modifier.width(16.dp))
            // Weight 1f bounds the text column to the width left after the image and gap, which is
            // where the one-line title ellipsizes.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = soundState.soundCardTitle,
                    style = MaterialTheme.typography.subtitle1,
                    color = Color.White,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                soundState.soundCardSubtitle?.let {
                    Text(text = it, style = MaterialTheme.typography.caption, color = Color.LightGray, maxLines = 1)
                }
                // Unlike title and subtitle, this line has no maxLines, so long output text wraps.
                soundState.outputControlIndicatorText?.let {
                    Text(text = it.buildString(), style = MaterialTheme.typography.caption, color = Color.LightGray)
                }
            }
        }
        // Second child of the card, so the volume slider sits below the row rather than beside the
        // image.
        PlayerSlider(value = soundState.volume, onValueChanged = callbacks.onVolumeChanged)
    }
}

@Composable
private fun PlayerCard(onClick: () -> Unit, content: @Composable () -> Unit) {
    // Modifier order: clip before background rounds the translucent fill, clickable after clip
    // keeps the ripple inside the corners, and padding last insets the content while the padded
    // edge stays tappable.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White.copy(alpha = 0.1f))
            .clickable(onClick = onClick)
            .padding(16.dp),
    ) {
        content()
    }
}

/**
 * A slider over the device's raw 0..0xFFFF level that follows the finger and reports the value once, when the drag ends.
 */
@Composable
private fun PlayerSlider(value: Int, onValueChanged: (Int) -> Unit, modifier: Modifier = Modifier) {
    // Keyed on value, so a new value from state resets the thumb, even mid-drag; otherwise it
    // follows only the finger. Example: value 32768 starts the thumb there, a release at 49151.6
    // reports 49151 because toInt truncates, and if the state never changes value the thumb stays
    // at the release point.
    var position by remember(value) { mutableFloatStateOf(value.toFloat()) }
    Slider(
        value = position,
        onValueChange = { position = it },
        valueRange = 0f..0xFFFF.toFloat(),
        onValueChangeFinished = { onValueChanged(position.toInt()) },
        modifier = modifier,
    )
}
