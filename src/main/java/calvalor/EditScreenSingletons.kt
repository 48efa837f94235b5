/*
 * Holds composable lambdas for an edit screen: a hint text, a clear icon, three header labels, and
 * a sample rendering of the whole screen with a wrapper around it. Each lambda is a property of
 * one object, so each is created once and the same instance is passed wherever it is used.
 * Strings, drawables and colors are looked up only when a lambda runs during composition, so they
 * follow the current resources.
 */
package calvalor

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.TextStyles
import app.ui5.ImageSource
import app.ui5.StringSource
import miniplayer.MiniPlayerState
import schedule.edit.EditedFieldState
import tooltip2.InlineNotificationState
import androidx.compose.foundation.layout.RowScope
import com.lornerel.rest.R

object EditScreenSingletons {
    /**
     * The hint is drawn at 0.6 alpha of its base color, so it looks fainter than typed text.
     */
    val stepNameHint = @Composable {
        Text(
            text = stringResource(R.string.step_name_hint),
            style = TextStyles.smallTitleStyle.copy(textAlign = TextAlign.f),
            color = Color.i.copy(alpha = 0.6f)
        )
    }

    /**
     * The content description comes from a string resource, so screen readers can announce what
     * the icon does.
     */
    val clearIcon = @Composable {
        Icon(
            painterResource(R.drawable.ic_close_circle_flat),
            contentDescription = stringResource(R.string.clear_routine_step_name),
            tint = Color.h
        )
    }

    /**
     * The RowScope receiver means these labels can only be invoked where a RowScope is in scope.
     * Only this label adds 8 dp of vertical padding, which makes it 16 dp taller than the sound
     * and color labels when their text heights match.
     */
    val timeLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(R.string.time),
            style = TextStyles.headerStyle,
            modifier = Modifier.padding(vertical = 8.dp),
            textAlign = TextAlign.a
        )
    }

    /**
     * Uses the same style and alignment as the time label, but with no padding.
     */
    val soundLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(R.string.sound),
            style = TextStyles.headerStyle,
            textAlign = TextAlign.a
        )
    }

    val colorLabel: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(R.string.color),
            style = TextStyles.headerStyle,
            textAlign = TextAlign.a
        )
    }

    /**
     * This works even though preview is declared below it. The property is read each time the
     * lambda body runs, which is after the object has finished initializing, and not when the
     * lambda is created.
     */
    val iconLambda: @Composable  () -> Unit = @Composable {
        Surface(
            color = colorResource(R.color.navy),
            content = preview
        )
    }

    /**
     * Fills the screen state with fixed sample values. The days list has seven entries, and only
     * the first and last are false. Sound is on, color is off, and both current state values are
     * 1. Every event handler and notification hook is an empty lambda, so interactions have no
     * effect.
     */
    val preview: @Composable () -> Unit = @Composable {
        EditScreen(
            state = EditedFieldState(
                backgroundImage = ImageSource.fromUrl(
                    "https://images.example/restore/20256.jpg?w=1242&h=882&fit=crop&crop=entropy&format=auto&blend=fff&blend-alpha=10&blend-mode=exclusion"
                ),
                colorImage = ImageSource.fromUrl(
                    "https://images.example/restore/color.jpg?format=auto&blend=C76CFF&blend-mode=normal"
                ),
                time = StringSource.literal("7:00 AM"),
                days = listOf(
                    false,
                    true,
                    true,
                    true,
                    true,
                    true,
                    false,
                ),
                stepName = StringSource.literal("Morning Bird"),
                isSunrise = true,
                soundTitle = StringSource.resource(R.string.sunrise),
                soundOption = StringSource.literal("Spring Sunrise"),
                fadeDuration = StringSource.resource(R.string.sunrise_duration),
                fadeDurationText = StringSource.literal("30 min"),
                fadeStartText = StringSource.literal("Restore will gradually brighten starting at 6:30 AM."),
                currentSoundState = 1,
                currentColorState = 1,
                rawAlarmTime = StringSource.resource(R.string.sunrise_alarm),
                isSoundOff = false,
                isColorOff = true
            ),
            events = EditRoutineScreenEvents(
                onBackClicked = {},
                onSaveClicked = {},
                onStepNameChanged = {},
                onTimeClicked = {},
                onTimePicked = {},
                onTimeSet = {},
                onTimeCancel = {},
                onSoundClicked = {},
                onColorClicked = {}
            ),
            isLoading = false,
            inlineNotificationState = InlineNotificationState(
                onNotificationShown = {},
                onHide = {},
                message = StringSource.resource(R.string.edit_step_sunset_tooltip)
            ),
            miniPlayerState = MiniPlayerState(
                shouldDisplay = true
            ),
            null
        )
    }
}
