/*
 * Renders the edit screen for one bedtime routine step: a scrollable card holding a name field, a
 * color row and a sound row each with a seekbar, and a duration row, with a preview button laid
 * over the bottom edge. Data flows one way. The ZalteLio passed in supplies every shown value.
 * Taps leave as EditBedtimeZalteLioEvent values through a single callback, while seekbar moves go
 * straight to the separate sound and color listeners. No edited value is held here, so a change
 * such as a renamed step appears only after the caller passes in an updated ZalteLio.
 */
package com.lornerel.rest.feature.remote.restore.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lornerel.lib.domain.HBProduct
import com.lornerel.rest.R
import com.lornerel.rest.composables.DoubleMoon
import com.lornerel.rest.composables.HBSeekbarComposable
import app.image.imageLoadingPainter
import app.bedtime.RoutineValueEditRow
import app.ui.button.OutlinedButton
import app.ui5.StringSource
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import com.lornerel.rest.theme.IconSize
import com.lornerel.rest.theme.Spacing
import com.lornerel.rest.theme.TextStyles
import com.lornerel.rest.theme.Navy
import com.lornerel.rest.theme.RestAndroidTheme
import com.lornerel.rest.ui.model.ZalteLio
import com.lornerel.rest.ui.model.ZalteLioContent
import com.lornerel.rest.ui.model.getDurationInfoText
import com.lornerel.rest.ui.model.getDurationText
import com.lornerel.lib.domain.entity.content.ContentItem
import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.rest.ui.model.asZalteLioContent

/**
 * Upper bound on step name length, passed to the name field. With 16, a change that would make the
 * name 17 characters long is rejected.
 */
private const val MAX_INPUT_CHARS = 16

/**
 * This screen is stateless. Everything it shows comes from zalteLio, and every user action
 * leaves as an EditBedtimeZalteLioEvent or a seekbar progress callback.
 */
@Composable
internal fun BedtimeZalteLioEditScreen(
    zalteLio: ZalteLio,
    product: HBProduct,
    hardwareVersion: String?,
    soundSeekbarChangeListener: (progress: Int) -> Unit,
    colorSeekbarChangeListener: (progress: Int) -> Unit,
    isPreviewingZalteLio: Boolean,
    onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit,
) {
    // Supplies white as the default content color, so descendant Text and Icon elements that set
    // no color of their own (row labels, the edit icon) draw white.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        // The Box stacks its children in call order: the scrolling content is drawn first and the
        // bottom buttons after it, so the buttons sit on top of the content at the bottom edge.
        Box(modifier = Modifier.fillMaxHeight().fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            EditZalteLioContent(
                zalteLio,
                product,
                hardwareVersion,
                soundSeekbarChangeListener,
                colorSeekbarChangeListener,
                onEditZalteLioEvent,
            )
            // While isPreviewingZalteLio is true the button row is not composed at all, so no
            // OnPreviewClick can be sent until the flag turns false again.
            if (!isPreviewingZalteLio) BottomButtons(
                modifier = Modifier.align(alignment = Alignment.BottomCenter),
                onEditZalteLioEvent
            )
        }
    }
}

@Composable
private fun EditZalteLioContent(
    zalteLio: ZalteLio,
    product: HBProduct,
    hardwareVersion: String?,
    soundSeekbarChangeListener: (progress: Int) -> Unit,
    colorSeekbarChangeListener: (progress: Int) -> Unit,
    onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit
) {
    // Outer column scrolls vertically and holds the card plus a trailing spacer. Its scroll
    // position is remembered across recompositions by rememberScrollState.
    Column(
        modifier = Modifier.height(IntrinsicSize.Min)
            .wrapContentWidth()
            .verticalScroll(state = rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Translucent white card with zero elevation, so it reads as a lighter panel on the dark
        // screen without a shadow.
        Card(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = Spacing.MD, vertical = Spacing.XS)
                .wrapContentHeight(),
            backgroundColor = Color.White.copy(alpha = .1f),
            elevation = 0.dp
        ) {
            Column(
                modifier = Modifier.height(IntrinsicSize.Min)
                    .wrapContentWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null stepName becomes an empty string, which lets the TextField show its
                // placeholder instead of text.
                EditZalteLioHeader(
                    routineName = zalteLio.stepName ?: "",
                    color = zalteLio.color,
                    sound = zalteLio.sound,
                    maxInputLength = MAX_INPUT_CHARS,
                    onEditZalteLioEvent = onEditZalteLioEvent
                )
                // Sections appear in a fixed order (header, color, sound, duration), separated by
                // dividers.
                Divider()
                BedtimeZalteLioColor(
                    zalteLio.color,
                    product,
                    hardwareVersion,
                    colorSeekbarChangeListener,
                    zalteLio.colorIntensity,
                    onEditZalteLioEvent,
                )
                Divider()
                BedtimeZalteLioSound(
                    zalteLio.sound,
                    product,
                    hardwareVersion,
                    soundSeekbarChangeListener,
                    zalteLio.soundVolume,
                    onEditZalteLioEvent,
                )
                Divider()
                ZalteLioDuration(zalteLio, onEditZalteLioEvent)
            }
        }
        // Blank space at the end of the scroll content, so the last rows can scroll up past the
        // button row that overlays the bottom of the screen.
        Spacer(modifier = Modifier.height(100.dp))
    }
}

@Composable
private fun EditZalteLioHeader(
    routineName: String,
    color: ZalteLioContent? = null,
    sound: ZalteLioContent? = null,
    maxInputLength: Int = MAX_INPUT_CHARS,
    onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth()
            .wrapContentHeight()
            .padding(Spacing.MD),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The two overlapping circles show the chosen color's and sound's images. A missing color
        // or sound passes a null URL to the painter.
        DoubleMoon(
            colorPainter = imageLoadingPainter(color?.imageUrl),
            soundPainter = imageLoadingPainter(sound?.imageUrl),
            circleWidth = IconSize.L
        )
        Spacer(modifier = Modifier.width(Spacing.MD))
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            ZalteLioNameTextInput(routineName, maxInputLength, onEditZalteLioEvent)
        }
    }
}

@Composable
private fun ZalteLioNameTextInput(
    routineName: String,
    maxInputLength: Int = MAX_INPUT_CHARS,
    onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit
) {
    // The controller may be null, so Done hides the keyboard only when one is available.
    val keyboardController = LocalSoftwareKeyboardController.current

    // Controlled field: it always shows routineName from the caller, so typed text appears only
    // once the caller reflects OnRoutineNameChanged back. With a limit of 16, pasting 20
    // characters into an empty field leaves it empty, not cut to 16.
    TextField(
        value = routineName,
        maxLines = 1,
        onValueChange = { newValue ->
            // Edits that would exceed the maximum length are dropped
            if (newValue.length <= maxInputLength) onEditZalteLioEvent(
                EditBedtimeZalteLioEvent.OnRoutineNameChanged(newValue)
            )
        },
        textStyle = TextStyles.Title3.copy(textAlign = TextAlign.Start),
        placeholder = { Text(text = "Enter step name here") },
        trailingIcon = {
            IconButton(
                modifier = Modifier.size(IconSize.S),
                onClick = { onEditZalteLioEvent(EditBedtimeZalteLioEvent.OnEditRoutineNameClick) },
            ) { Icon(Icons.Default.Edit, null) }
        },
        colors = TextFieldDefaults.textFieldColors(
            backgroundColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        ),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
    )
}

/**
 * Sound section: tapping the row sends OnEditSoundClick, while the seekbar under it shows
 * soundVolume and reports moves directly to soundSeekbarChangeListener, not as events.
 */
@Composable
private fun BedtimeZalteLioSound(
    sound: ZalteLioContent? = null,
    product: HBProduct,
    hardwareVersion: String?,
    soundSeekbarChangeListener: (progress: Int) -> Unit,
    soundVolume: Int,
    onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit
) {
    RoutineValueEditRow(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(Spacing.MD).composed {
            val interactionSource = remember { MutableInteractionSource() }
            clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onEditZalteLioEvent(EditBedtimeZalteLioEvent.OnEditSoundClick) }
            )
        },
        startTextBlock = { Text(text = "SOUND") },
    ) {
        // With no sound chosen, the value text is empty and only the label shows.
        val title = sound?.title ?: ""
        Text(
            text = title,
            color = Color.White.copy(alpha = .6f),
            textAlign = TextAlign.Center,
            style = TextStyles.Body,
        )
    }
    // VOLUME mode. product and hardwareVersion are handed through to the seekbar unchanged.
    HBSeekbarComposable(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        type = HBSeekBar.Mode.VOLUME,
        product = product,
        hardwareVersion = hardwareVersion,
        progress = soundVolume,
        onProgressChanged = soundSeekbarChangeListener
    )
    Spacer(modifier = Modifier.height(Spacing.S))
}

/**
 * Color section, built the same way as the sound section: the row tap sends OnEditColorClick, and
 * the seekbar in BRIGHTNESS mode shows colorIntensity and reports to colorSeekbarChangeListener.
 */
@Composable
private fun BedtimeZalteLioColor(
    color: ZalteLioContent? = null,
    product: HBProduct,
    hardwareVersion: String?,
    colorSeekbarChangeListener: (progress: Int) -> Unit,
    colorIntensity: Int,
    onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit
) {
    RoutineValueEditRow(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(Spacing.MD).composed {
            val interactionSource = remember { MutableInteractionSource() }
            clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onEditZalteLioEvent(EditBedtimeZalteLioEvent.OnEditColorClick) }
            )
        },
        startTextBlock = { Text(text = "COLOR") },
    ) {
        // With no color chosen, the value text is empty.
        val title = color?.title ?: ""
        Text(
            text = title,
            color = Color.White.copy(alpha = .6f),
            textAlign = TextAlign.Center,
            style = TextStyles.Body,
        )
    }
    HBSeekbarComposable(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        type = HBSeekBar.Mode.BRIGHTNESS,
        product = product,
        hardwareVersion = hardwareVersion,
        progress = colorIntensity,
        onProgressChanged = colorSeekbarChangeListener
    )
    Spacer(modifier = Modifier.height(Spacing.S))
}

/**
 * Duration section. The main text and an optional info note are both derived from zalteLio using
 * the current Context, and either may be null.
 */
@Composable
private fun ZalteLioDuration(
    zalteLio: ZalteLio,
    onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit
) {
    val durationText = zalteLio.getDurationText(LocalContext.current)
    val durationInfoText = zalteLio.getDurationInfoText(LocalContext.current)
    // The chevron shows only when there is no info text. For example, a null durationInfoText
    // gives showChevron = true.
    RoutineValueEditRow(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
            .padding(Spacing.MD).composed {
                val interactionSource = remember { MutableInteractionSource() }
                clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onEditZalteLioEvent(EditBedtimeZalteLioEvent.OnEditDurationClick) }
                )
            },
        startTextBlock = { Text(text = "DURATION") },
        showChevron = durationInfoText == null,
    ) {
        // A null durationText leaves the row's value area empty while the label and click handling
        // stay.
        durationText?.let {
            Text(
                text = durationText,
                modifier = Modifier.padding(vertical = Spacing.S),
                color = Color.White.copy(alpha = .6f),
                textAlign = TextAlign.Center,
                style = TextStyles.Body,
            )
        }
    }
    // The footnote and its trailing spacer are added together, and only when info text exists, so
    // the section ends with no extra gap otherwise.
    durationInfoText?.let {
        Text(
            text = durationInfoText,
            modifier = Modifier.padding(horizontal = Spacing.MD, vertical = Spacing.S),
            color = Color.White.copy(alpha = .6f),
            textAlign = TextAlign.Start,
            style = TextStyles.Footnote,
        )
        Spacer(modifier = Modifier.height(Spacing.MD))
    }
}

/**
 * Bottom bar: a Navy-backed column whose placement comes from the caller's modifier (bottom center
 * in the screen Box). Its single full-width button sends OnPreviewClick.
 */
@Composable
private fun BottomButtons(
    modifier: Modifier,
    onEditZalteLioEvent: (EditBedtimeZalteLioEvent) -> Unit
) {
    Column(
        modifier = modifier.background(Navy),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        OutlinedButton(
            text = StringSource.resource(R.string.preview),
            modifier = Modifier.fillMaxWidth().padding(horizontal = Spacing.MD, vertical = Spacing.MD),
            onClick = { onEditZalteLioEvent(EditBedtimeZalteLioEvent.OnPreviewClick) },
        )
    }
}

@Preview(showBackground = true, locale = "en")
@Composable
fun EditBedtimeZalteLioPreview() {
    RestAndroidTheme {
    }
}

/**
 * Builds a fixed ZalteLio: index 0, a named step, color and sound made from fake content items,
 * intensity 10, volume 20, duration 30 seconds and type LISTEN.
 */
private fun getZalteLioTestStub(): ZalteLio {
    return ZalteLio(
        index = 0,
        stepName = "Wind Down",
        color = createFakeContentItem(206, "https://cdn.example/restore/color.jpg?format=auto&blend=C76CFF&blend-mode=normal", "Spring Sunrise", 20).asZalteLioContent(),
        sound = createFakeContentItem(207, "https://cdn.example/restore/20256.jpg?w=1242&h=882&fit=crop&crop=entropy&format=auto&blend=fff&blend-alpha=10&blend-mode=exclusion", "Morning Bird", 30).asZalteLioContent(),
        colorIntensity = 10,
        soundVolume = 20,
        durationSeconds = 30,
        type = StepType.LISTEN,
    )
}

/**
 * Builds a ContentItem from the given id, image URL, title and duration. The remaining fields get
 * fixed values, and durationMillis defaults to 0 when omitted.
 */
@Suppress("SameParameterValue")
private fun createFakeContentItem(
    id: Long,
    image: String,
    title: String,
    durationMillis: Int? = 0
): ContentItem {
    return ContentItem(
        id = id,
        title = title,
        description = "desc",
        _tier = "free",
        _extent = "rotatingSeries",
        imageUrl = image,
        displayOrder = 0,
        duration = durationMillis,
        _contentType = "sound",
    )
}
