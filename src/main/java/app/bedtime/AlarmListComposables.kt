/*
 * Compose pieces for an alarm list: a header with an add button, swipeable alarm rows, and cards
 * shown when alarms are disabled or the list is empty. None of them keeps state of its own apart
 * from the swipe state passed in from outside. Every tap, toggle or swipe is reported upward by
 * calling onEvent with a UiState value, and the caller decides what happens next. Rows and state
 * cards share ItemCard, which gives them the same margin, shape and translucent clickable layer.
 */
package app.bedtime

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.LocalContentColor
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.toUpperCase
import androidx.compose.ui.unit.dp
import app.composables.button.ActionButton
import app.composables.button.SimpleIconButton
import app.composables2.HbSwitch
import app.routine.ui.UiAlarm
import app.theme.Dimensions
import app.theme.TextStyles
import app.theme.colorPrimary
import app.ui.gesture.SwipeToDelete
import app.ui.gesture.SwipeToDeleteDefaultBackground
import app.ui.gesture.SwipeToDeleteRowHandler
import app.ui.gesture.SwipeToDeleteState
import app.ui5.StringSource
import app.ui5.applyEnabledAlpha
import com.lornerel.rest.R
import com.lornerel.rest.feature.remote.restore.AlarmListState
import composables.badge.DoubleMoonFromPair

@Composable
fun AlarmHeader(enabled: Boolean, onEvent: (UiState) -> Unit) {
    // The add button goes in RoutineHeader's trailing content slot, beside the title and sun icon.
    RoutineHeader(
        text = StringSource.resource(R.string.sunrise_alarm),
        iconRes = R.drawable.ic_sun_outline
    ) {
        // The enabled flag only changes the button's alpha through applyEnabledAlpha; the click
        // handler below does not check it, so a tap emits UiState.Idle either way.
        SimpleIconButton(
            modifier = Modifier.applyEnabledAlpha(enabled),
            iconPainter = painterResource(R.drawable.ic_settings_add),
            contentDescription = StringSource.resource(R.string.add_an_alarm),
            tint = Color.White,
            onClick = { onEvent(UiState.Idle) }
        )
    }
}

@Composable
fun LazyItemScope.AlarmListItem(
    alarm: UiAlarm,
    onEvent: (UiState) -> Unit,
    swipeToDeleteState: SwipeToDeleteState<Long>
) {
    // The handler is keyed by alarm.id over the shared SwipeToDeleteState<Long>. The same handler
    // instance supplies the swipe directions to the background below, so the gesture and the
    // background it reveals agree.
    val swipeHandler = SwipeToDeleteRowHandler(alarm.id, swipeToDeleteState)
    // SwipeToDelete supplies an onDeleted callback on dismiss. That callback is forwarded with the
    // id inside UiState.Failed, so whoever handles the event chooses when to invoke it.
    SwipeToDelete(
        onDismiss = { onDeleted -> onEvent(UiState.Failed(alarm.id, onDeleted)) },
        swipeToDeleteRowHandler = swipeHandler,
        content = {
            ItemCard(onClick = { onEvent(UiState.Selected(alarm.id)) }) {
                AlarmItemContent(alarm = alarm, onEvent = onEvent)
            }
        },
        background = { dismissState ->
            SwipeToDeleteDefaultBackground(dismissState, swipeHandler.getDirections(), Modifier.padding(vertical = 8.dp))
        }
    )
}

@Composable
private fun AlarmItemContent(alarm: UiAlarm, onEvent: (UiState) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 64dp badge is built from the alarm's colour and sound URLs and is followed by a
        // fixed 16dp gap.
        DoubleMoonFromPair(alarm.colorUrl, alarm.soundUrl, size = Dimensions.dp64)
        Spacer(Modifier.width(16.dp))
        // weight(1f) lets the time and days column take all remaining width, which keeps the
        // switch pinned to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = alarm.time,
                modifier = Modifier.padding(end = 16.dp, bottom = 4.dp),
                color = Color.White,
                textAlign = TextAlign.Start,
                style = TextStyles.displaySmallStyle
            )
            Text(text = alarm.days, color = Color.White, style = TextStyles.bodyLargeStyle)
        }
        // The switch always shows alarm.isEnabled. A toggle only emits Checked with the id and new
        // value, so the switch changes only when a new UiAlarm arrives.
        HbSwitch(checked = alarm.isEnabled, onCheckedChange = { isChecked ->
            onEvent(UiState.Checked(alarm.id, isChecked))
        })
    }
}

/** --------------------------------- STATE ITEMS --------------------------------- */

@Composable
fun DisabledCard(onEvent: (UiState) -> Unit) {
    // ItemCard is given no onClick here, so its overlay's click does nothing. Because padding
    // comes before clickable, the Loading tap area is the content inside the 16dp inset.
    ItemCard {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
                .clickable { onEvent(UiState.Loading) }
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalAlignment = Alignment.Top
            ) {
                // A 48dp box stacks the full-size empty-moon image with a 16dp disabled-alarm icon
                // centred on top of it.
                Box(
                    modifier = Modifier.padding(top = 4.dp, end = 16.dp).size(48.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.il_moon_empty),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize()
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_alarms_disabled),
                        contentDescription = "alarms are disabled",
                        modifier = Modifier.size(16.dp)
                    )
                }
                Column {
                    Text(
                        stringResource(R.string.alarms_disabled_title),
                        color = Color.White,
                        style = TextStyles.menuStyle
                    )
                    Text(
                        stringResource(R.string.alarms_disabled_body),
                        color = Color.White,
                        style = TextStyles.bodyLargeStyle
                    )
                    // The label is upper-cased using the current locale list, so case rules follow
                    // the user's locales.
                    Text(
                        stringResource(R.string.learn_more).toUpperCase(LocaleList.current),
                        modifier = Modifier.padding(top = 16.dp),
                        color = colorPrimary,
                        style = TextStyles.linkStyle
                    )
                }
            }
        }
    }
}

@Composable
fun EmptyAlarmCard(
    data: AlarmListState.Empty,
    onEvent: (UiState) -> Unit
) {
    // Both the description and the button label come from resource ids carried by the
    // AlarmListState.Empty value.
    ItemCard {
        Column(modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_empty_double_moon),
                    contentDescription = null,
                    modifier = Modifier.padding(end = 8.dp)
                )
                Text(
                    stringResource(data.descriptionRes),
                    color = Color.White,
                    style = TextStyles.subheadStyle
                )
            }
            // showQuiz picks the event. When it is true the button emits UiState.Empty; otherwise
            // it emits UiState.Idle, the same event the header's add button sends.
            ActionButton(
                label = stringResource(data.titleRes),
                modifier = Modifier.wrapContentHeight().fillMaxWidth().padding(top = 16.dp),
                onClick = {
                    if (data.showQuiz) {
                        onEvent(UiState.Empty)
                    } else {
                        onEvent(UiState.Idle)
                    }
                }
            )
        }
    }
}

@Composable
private fun ItemCard(
    onClick: () -> Unit = {},
    content: @Composable () -> Unit
) {
    // The outer Surface supplies the 16dp/8dp margin, the medium theme shape and the surface
    // colour. The inner layer draws inside that shape and uses the surrounding LocalContentColor.
    Surface(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colors.surface
    ) {
        // Translucent white layer that carries the click handling for the whole card.
        Surface(
            modifier = Modifier.clickable { onClick() },
            color = Color.White.copy(alpha = 0.1f),
            contentColor = LocalContentColor.current,
            content = content
        )
    }
}
