/*
 * Renders the edit screen for one bedtime routine step: a scrollable card with a header (a
 * double-moon image and a name field), a color row with a brightness slider, a sound row with a
 * volume slider and a duration row, plus a bottom button when the step is not a mix. No state is
 * held here. Every value is read from the ZalteLio passed in, and every user action goes back up
 * either as a ZalteLioEvent or through the two slider callbacks, so the caller must pass an
 * updated ZalteLio before an edit shows. defaultZalteLio builds a fixed sample step from two
 * ContentItems.
 */
package app.bedtime

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.ui.button.OutlinedButton
import com.lornerel.rest.feature.remote.widget.HBSeekBar
import app.routine.StepType
import app.routine.ui.ZalteLio
import app.routine.ui.ZalteLioContent
import app.routine.ui.formatDuration
import app.routine.ui.fromContentItem
import app.theme.Colors
import app.ui5.StringSource
import app.theme.Dimensions
import app.theme.TextStyles
import co.vallenor.rest.data.model.ContentItem
import com.lornerel.rest.R
import com.lornerel.rest.composables.util.noRippleClickable
import composables.badge.DoubleMoonFromPainters
import composables.badge.DoubleMoonPainters

/**
 * Composable function for the bedtime routine step edit screen.
 *
 * @param zalteLio The routine step.
 * @param soundSeekbarChangeListener Listener for sound seekbar changes.
 * @param colorSeekbarChangeListener Listener for color seekbar changes.
 * @param isMix Whether the routine step is a mix.
 * @param onEditZalteLioEvent Callback for editing the routine step.
 */
@Composable
fun BedtimeZalteLioEditScreen(
    zalteLio: ZalteLio,
    soundSeekbarChangeListener: (Int) -> Unit,
    colorSeekbarChangeListener: (Int) -> Unit,
    isMix: Boolean,
    onEditZalteLioEvent: (ZalteLioEvent) -> Unit,
) {
    // Material Icon takes its default tint from LocalContentColor, so every icon below is white.
    // The Text calls below set their own translucent colors.
    CompositionLocalProvider(LocalContentColor provides Color.White) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(),
        ) {
            EditZalteLioContent(
                zalteLio = zalteLio,
                onSoundChange = soundSeekbarChangeListener,
                onColorChange = colorSeekbarChangeListener,
                onEvent = onEditZalteLioEvent,
            )
            // The caller's isMix flag, not zalteLio.isMix, decides whether the bottom button is
            // drawn. BottomButtons is aligned to the bottom of the full-size Box, so it is drawn
            // over the scrolling content.
            if (!isMix) {
                BottomButtons(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    onEvent = onEditZalteLioEvent,
                )
            }
        }
    }
}

@Composable
private fun EditZalteLioContent(
    zalteLio: ZalteLio,
    onSoundChange: (Int) -> Unit,
    onColorChange: (Int) -> Unit,
    onEvent: (ZalteLioEvent) -> Unit,
) {
    // The outer column scrolls. The card stacks its sections in a fixed order, with a Divider
    // between each: header, color, sound, duration.
    Column(
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .wrapContentWidth()
            .verticalScroll(rememberScrollState()),
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 4.dp)
                .wrapContentHeight(),
            backgroundColor = Color.White.copy(alpha = 0.1f),
            elevation = 0.dp,
        ) {
            Column(
                modifier = Modifier
                    .height(IntrinsicSize.Min)
                    .wrapContentWidth(),
            ) {
                // A null stepName shows as an empty field. The name is capped at 16 characters
                // here, which ZalteLioNameTextInput enforces.
                EditZalteLioHeader(
                    title = zalteLio.stepName ?: "",
                    iconLeft = zalteLio.color,
                    iconRight = zalteLio.sound,
                    maxLength = 16,
                    onEvent = onEvent,
                )
                Divider()
                // The color row reads the step's color and the sound row its sound. This matches
                // the header's left and right icons.
                BedtimeZalteLioColor(
                    zalteLioContent = zalteLio.color,
                    onColorChange = onColorChange,
                    colorValue = zalteLio.colorIntensity,
                    onEvent = onEvent,
                )
                Divider()
                BedtimeZalteLioSound(
                    zalteLioContent = zalteLio.sound,
                    onSoundChange = onSoundChange,
                    soundValue = zalteLio.soundVolume,
                    onEvent = onEvent,
                )
                Divider()
                ZalteLioDuration(zalteLio = zalteLio, onEvent = onEvent)
            }
        }
        // The trailing space lets the last rows scroll up from under the bottom button that
        // overlays the lower edge of the Box.
        Spacer(modifier = Modifier.height(100.dp))
    }
}

@Composable
private fun BedtimeZalteLioSound(
    zalteLioContent: ZalteLioContent? = null,
    onSoundChange: (Int) -> Unit,
    soundValue: Int,
    onEvent: (ZalteLioEvent) -> Unit,
) {
    // A tap anywhere in the padded row sends OnSoundClicked, with no ripple. A null
    // zalteLioContent shows an empty, single-line title that is ellipsized when too long.
    RoutineValueEditRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp)
            .noRippleClickable { onEvent(ZalteLioEvent.OnSoundClicked) },
        startTextBlock = {
            Icon(imageVector = Icons.Default.PlayArrow, contentDescription = null)
        },
    ) {
        Text(
            text = zalteLioContent?.title ?: "",
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyles.bodyLargeStyle,
        )
    }
    // Slider moves go straight to onSoundChange as raw ints, not as a ZalteLioEvent. The slider
    // shows soundVolume in VOLUME mode.
    ZalteLioSeekBar(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        mode = HBSeekBar.Mode.VOLUME,
        value = soundValue,
        onValueChange = onSoundChange,
    )
    Spacer(modifier = Modifier.height(8.dp))
}

@Composable
private fun BedtimeZalteLioColor(
    zalteLioContent: ZalteLioContent? = null,
    onColorChange: (Int) -> Unit,
    colorValue: Int,
    onEvent: (ZalteLioEvent) -> Unit,
) {
    // Mirrors the sound row: Star icon, and a tap sends OnColorClicked.
    RoutineValueEditRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp)
            .noRippleClickable { onEvent(ZalteLioEvent.OnColorClicked) },
        startTextBlock = {
            Icon(imageVector = Icons.Default.Star, contentDescription = null)
        },
    ) {
        Text(
            text = zalteLioContent?.title ?: "",
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Start,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyles.bodyLargeStyle,
        )
    }
    // Shows colorIntensity in BRIGHTNESS mode and forwards each move to onColorChange.
    ZalteLioSeekBar(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        mode = HBSeekBar.Mode.BRIGHTNESS,
        value = colorValue,
        onValueChange = onColorChange,
    )
    Spacer(modifier = Modifier.height(8.dp))
}

@Composable
private fun BottomButtons(
    modifier: Modifier,
    onEvent: (ZalteLioEvent) -> Unit,
) {
    Column(
        modifier = modifier.background(Colors.colorPrimary),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // This is the only button. Although its label is the preview string, its click sends
        // OnCloseRequested.
        OutlinedButton(
            text = StringSource.resource(R.string.preview),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            onClick = { onEvent(ZalteLioEvent.OnCloseRequested) },
        )
    }
}

@Composable
private fun ZalteLioNameTextInput(
    title: String,
    maxLength: Int = 16,
    onEvent: (ZalteLioEvent) -> Unit,
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // The field is controlled. It always shows the title passed in, so typed text only appears
    // once the caller handles OnRoutineNameChanged and recomposes with the new name.
    TextField(
        value = title,
        onValueChange = {
            // Input longer than the allowed length is ignored
            if (it.length <= maxLength) {
                // With maxLength 16, a 17th typed character or a 20-character paste sends nothing
                // at all, so the field keeps the previous title. Input is never truncated to fit.
                onEvent(ZalteLioEvent.OnRoutineNameChanged(it))
            }
        },
        modifier = Modifier.fillMaxWidth(),
        textStyle = TextStyles.bodyMediumStyle.copy(textAlign = TextAlign.Center),
        placeholder = {
            Text(text = stringResource(R.string.name))
        },
        trailingIcon = {
            IconButton(onClick = { onEvent(ZalteLioEvent.OnRoutineNameChanged("")) }) {
                // The clear button sends an empty name directly. An empty name is always within
                // the length limit.
                Icon(imageVector = Icons.Default.Clear, contentDescription = null)
            }
        },
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
        singleLine = true,
        colors = TextFieldDefaults.colors(
            focusedTextColor = Color.White,
            unfocusedTextColor = Color.White,
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            disabledContainerColor = Color.Transparent,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        ),
    )
}

@Composable
private fun ZalteLioDuration(
    zalteLio: ZalteLio,
    onEvent: (ZalteLioEvent) -> Unit,
) {
    // Mix steps have no duration label. In that case the row shows only its icon.
    val context = LocalContext.current
    // For a mix step durationLabel is null. Otherwise durationSeconds is formatted using the
    // current context.
    val durationLabel = if (zalteLio.isMix) null else formatDuration(zalteLio.durationSeconds, context)
    // explanation is null only when canEditDuration is exactly true.
    val explanation = zalteLio.explanationText(context)

    // The duration can only be edited when no explanation is shown
    RoutineValueEditRow(
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp)
            .noRippleClickable {
                // For example, with canEditDuration = true the explanation is null, so a tap sends
                // OnDeleteRequested. With false or null the explanation is text and the tap does
                // nothing.
                if (explanation == null) {
                    onEvent(ZalteLioEvent.OnDeleteRequested)
                }
            },
        {
            Icon(imageVector = Icons.Default.DateRange, contentDescription = null)
        },
        explanation == null,
    ) {
        // A mix step whose canEditDuration is true gets neither a label nor an explanation, so
        // only the icon is left.
        if (durationLabel != null) {
            Text(
                text = durationLabel,
                modifier = Modifier.padding(vertical = 8.dp),
                color = Color.White.copy(alpha = 0.6f),
                textAlign = TextAlign.Start,
                style = TextStyles.bodyLargeStyle,
            )
        }
    }
    // Whenever there is an explanation, it is shown centered under the row, followed by a 16dp
    // gap.
    if (explanation != null) {
        Text(
            text = explanation,
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 8.dp,
            ),
            color = Color.White.copy(alpha = 0.6f),
            textAlign = TextAlign.Center,
            style = TextStyles.footnoteStyle,
        )
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
private fun EditZalteLioHeader(
    title: String,
    iconLeft: ZalteLioContent? = null,
    iconRight: ZalteLioContent? = null,
    maxLength: Int = 16,
    onEvent: (ZalteLioEvent) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
    ) {
        // The right-hand content supplies the sound image and the left-hand content supplies the
        // color image. A null content gives a null image source.
        DoubleMoonFromPainters(
            painters = DoubleMoonPainters(
                soundPainterSource = iconRight?.imageUrl,
                colorPainterSource = iconLeft?.imageUrl,
            ),
            size = Dimensions.dp48,
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column(
            verticalArrangement = Arrangement.Center,
        ) {
            ZalteLioNameTextInput(
                title = title,
                maxLength = maxLength,
                onEvent = onEvent,
            )
        }
    }
}

/**
 * Returns null only when canEditDuration is exactly true. Both false and null produce text: the
 * mix disclaimer for mix steps, otherwise the wind-down explanation.
 */
private fun ZalteLio.explanationText(context: Context): String? =
    takeUnless { it.canEditDuration == true }?.let {
        // Mix is checked only after the canEditDuration test, so a mix step with editable duration
        // gets no disclaimer.
        if (it.isMix) {
            context.getString(R.string.mix_disclaimer)
        } else {
            context.getString(R.string.wind_down_explanation)
        }
    }

/**
 * imageUrl is stored in the ContentItem's subtitle field. level, description, tier, contentType
 * and extent are the same fixed values for every item built here.
 */
private fun createContentItem(
    id: Long,
    imageUrl: String,
    title: String,
    duration: Int?,
): ContentItem =
    ContentItem(
        id = id,
        title = title,
        subtitle = imageUrl,
        level = 1,
        description = "desc",
        duration = duration,
        tier = "Basic",
        contentType = "rotatingSeries",
        extent = "sound",
    )

/**
 * Builds an UNWIND step with fixed content: color 10, volume 20, 30 seconds.
 * canEditDuration is left at its default.
 */
internal fun defaultZalteLio(): ZalteLio {
    // The color item carries duration 20 and the sound item duration 30. Neither value reaches
    // durationSeconds, which is set separately below.
    val findDownColor = createContentItem(
        id = 206L,
        imageUrl = "https://images.example/restore/color.jpg?format=auto&blend=C76CFF&blend-mode=normal",
        title = "Spring Sunrise",
        duration = 20,
    )
    val findDownSound = createContentItem(
        id = 207L,
        imageUrl = "https://images.example/restore/20256.jpg?w=1242&h=882&fit=crop&crop=entropy&format=auto&blend=fff&blend-alpha=10&blend-mode=exclusion",
        title = "Morning Bird",
        duration = 30,
    )

    // fromContentItem turns each ContentItem into the ZalteLioContent that the step's color and
    // sound fields hold.
    val windDownColorOption = findDownColor.fromContentItem()
    val windDownSoundOption = findDownSound.fromContentItem()

    // The step is placed at index 0. It is built without isMix or canEditDuration arguments, so
    // both keep their defaults.
    return ZalteLio(
        index = 0,
        stepName = "Wind Down",
        color = windDownColorOption,
        sound = windDownSoundOption,
        colorIntensity = 10,
        soundVolume = 20,
        durationSeconds = 30,
        type = StepType.UNWIND,
    )
}

/**
 * Hosts the seek bar view in the composition: the view reports each progress change through
 * onValueChange and shows value on every recomposition. mode names the slider (volume or
 * brightness); the view applies it only when bound to a device (HBSeekBar.bind).
 */
@Composable
private fun ZalteLioSeekBar(
    modifier: Modifier,
    mode: HBSeekBar.Mode,
    value: Int,
    onValueChange: (Int) -> Unit,
) {
    AndroidView(
        modifier = modifier,
        factory = { context ->
            HBSeekBar(context).apply {
                // The factory runs only when the view is first created. The listener therefore
                // keeps calling the onValueChange captured at that point, even if a later
                // recomposition passes a different lambda.
                onProgressChangeListener = object : HBSeekBar.ProgressListener {
                    override fun onProgress(progress: Int) = onValueChange(progress)
                }
            }
        },
        update = { it.setProgress(value) },
    )
}
