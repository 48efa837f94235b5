/*
 * Renders a reminder settings screen from an AlreViaState and sends every user action back through
 * callbacks, so the caller must update the state for any change to appear. AlreViaScreen shows
 * either an empty loading surface or the content, then draws AppStateOverlay in the same Box. The
 * content stacks an optional value-prop section, the on/off toggle card and, only while the
 * reminder is enabled, the time and repeat-day cards. Two alerts are driven purely by state flags.
 * The only state kept here is whether the time picker is open.
 */
package app.reminders

import app.theme.paragraph
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.paragraphSmall
import app.ui4.CardAlertDialog
import app.ui4.DialogButton
import app.ui5.ImageSource
import app.ui5.StringSource
import app.ui5.applyEnabledAlpha
import app.ui5.withModification
import app.ui.dialog.TimeOfDayPicker
import app.image.LazyImage
import app.composables2.AppStateOverlay
import components.Cloud9Switch
import app.bottomnav.Cloud9Surface
import card.RepeatScheduleCard
import card.TimeSelectCard
import card.CardSwitchConfig
import calvalor.NoDaysSelectedAlert
import app.prompt.layout.ContentArrangement
import app.prompt.layout.ImageShape
import com.lornerel.rest.R
import java.time.LocalTime

/**
 * Each section is chosen from a flag in state, and the two alert checks are independent, so both
 * alerts are composed when both flags are true. If the caller leaves out onDaysSelected, the
 * default no-op drops day changes.
 */
@Composable
fun AlreViaContentScreen(state: AlreViaState,
                                 toggleReminder: (Boolean) -> Unit,
                                 notificationAlertCancelled: () -> Unit,
                                 notificationAlertEnabled: () -> Unit,
                                 noDaysAlertDismissed: () -> Unit,
                                 onNewTimeSelected: (Int, Int) -> Unit,
                                 onDaysSelected: (List<Boolean>) -> Unit = {}, ) {
    Cloud9Surface(
        modifier = Modifier.fillMaxSize()
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // The value-prop section adds three weight(1f) spacers to this Column, so it shares
            // the leftover height with the spacer in the disabled branch below.
            if (state.showReminderValuePropSection) {
                ReminderValueProp()
            }
            ReminderToggleCard(
                state = state,
                onCheckedChange = toggleReminder
            )
            // While the reminder is disabled, the time and repeat cards are not composed at all.
            // Their state is then read only from AlreViaState when they return.
            if (state.isReminderEnabled) {
                TimeCard(
                    title = StringSource.resource(R.string.time),
                    displayTime = state.displayTime,
                    onTimeSet = onNewTimeSelected
                )
                RepeatFormCard(
                    label = StringSource.resource(R.string.set_which_days),
                    switchConfig = CardSwitchConfig(
                        StringSource.resource(R.string.repeat),
                        false,
                        true
                    ),
                    isDaySelectedList = state.daysSelectedList,
                    onDaysSelected = onDaysSelected
                )
            } else {
                // This spacer takes the space the cards would use. With the value prop showing,
                // the leftover height is split evenly across four weighted spacers. Without it,
                // this spacer takes all the leftover height.
                Spacer(modifier = Modifier.weight(1f))
            }
        }
        // The alert stays on screen for as long as the flag is true. Both of its buttons only call
        // back, so the caller must clear showEnableNotificationAlert to close it.
        if (state.showEnableNotificationAlert) {
            NotificationAlert(
                onCancel = notificationAlertCancelled,
                onEnable = notificationAlertEnabled
            )
        }
        // Closing this alert likewise depends on the caller clearing showNoDaysSelectedAlert when
        // noDaysAlertDismissed runs.
        if (state.showNoDaysSelectedAlert) {
            NoDaysSelectedAlert(
                bodyStringSource = StringSource.resource(R.string.bedtime_reminder_no_days_selected_message),
                noDaysAlertDismissed = noDaysAlertDismissed,
            )
        }
    }
}


/**
 * Has no children, so while loading only the full-size surface itself is drawn.
 */
@Composable
private fun AlreViaLoadingScreen() {
    Cloud9Surface(modifier = Modifier.fillMaxSize()) {
    }
}

/**
 * Box stacks its children in order. AppStateOverlay comes after both branches, so it is drawn
 * above either the loading surface or the content. The callbacks are passed through unchanged, and
 * they are used only in the content branch.
 */
@Composable
fun AlreViaScreen(state: AlreViaState,
                                    toggleReminder: (Boolean) -> Unit,
                          notificationAlertCancelled: () -> Unit,
                          notificationAlertEnabled: () -> Unit,
                          noDaysAlertDismissed: () -> Unit,
                          onNewTimeSelected: (Int, Int) -> Unit,
                          onDaysSelected: (List<Boolean>) -> Unit = {}) {
    Box {
        if (state.isLoading) {
            AlreViaLoadingScreen()
        } else {
            AlreViaContentScreen(
                state = state,
                toggleReminder = toggleReminder,
                notificationAlertCancelled = notificationAlertCancelled,
                notificationAlertEnabled = notificationAlertEnabled,
                noDaysAlertDismissed = noDaysAlertDismissed,
                onNewTimeSelected = onNewTimeSelected,
                onDaysSelected = onDaysSelected
            )
        }
        AppStateOverlay()
    }
}

/**
 * The neutral button's text is the not_now string run through SENTENCE_CASING. Neither button
 * changes any state here; both only forward the click.
 */
@Composable
private fun NotificationAlert(onCancel: () -> Unit,
                              onEnable: () -> Unit, ) {
    CardAlertDialog(
        title = StringSource.resource(R.string.enable_notifications),
        body = StringSource.resource(R.string.enable_push_notifications_to_use),
        neutralButton = DialogButton.NeutralButton(
            text = StringSource.resource(R.string.not_now)
                .withModification(StringSource.CaseModification.SENTENCE_CASING),
            onClick = onCancel
        ),
        positiveButton = DialogButton.PositiveButton(
            text = StringSource.resource(R.string.enable),
            onClick = onEnable
        ),
        shape = ImageShape.AspectRatio,
        arrangement = ContentArrangement.Spaced
    )
}

/**
 * The first padding sets the outer margin, and the background is painted inside it. The second
 * padding then insets the label and switch within the rounded card. The switch shows
 * state.isReminderEnabled and does not toggle itself. The new value reaches the screen only after
 * the caller updates the state.
 */
@Composable
private fun ReminderToggleCard(state: AlreViaState,
                               onCheckedChange: (Boolean) -> Unit, ) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 4.dp)
            .background(Cloud9Theme.colors.cardBackground, RoundedCornerShape(8.dp))
            .padding(horizontal = 12.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The alpha is always applied with enabled = true, so the label keeps the same look
        // whatever the switch state is.
        Text(
            text = stringResource(R.string.rest_reminder),
            modifier = Modifier.applyEnabledAlpha(enabled = true)
        )
        Cloud9Switch(
            checked = state.isReminderEnabled,
            onCheckedChange = onCheckedChange
        )
    }
}

/**
 * Declared on ColumnScope so that Modifier.weight is available. The three weight(1f) spacers place
 * the image and the two texts with equal shares of the free height above, between and below them.
 */
@Composable
private fun ColumnScope.ReminderValueProp() {
    Spacer(modifier = Modifier.weight(1f))
    LazyImage(
        modifier = Modifier.wrapContentSize(),
        contentDescription = null,
        source = ImageSource.fromResource(R.drawable.ic_reminder)
    )
    Spacer(modifier = Modifier.weight(1f))
    Text(
        text = stringResource(R.string.why_set_reminder),
        modifier = Modifier.padding(horizontal = 24.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraph
    )
    Spacer(modifier = Modifier.height(16.dp))
    Text(
        text = stringResource(R.string.keeping_a_consistent_rest_routine),
        modifier = Modifier.padding(horizontal = 24.dp),
        textAlign = TextAlign.Center,
        style = Cloud9Theme.typography.paragraphSmall
    )
    Spacer(modifier = Modifier.weight(1f))
}


/**
 * Forwards its arguments to RepeatScheduleCard and adds a 24dp horizontal and 4dp vertical margin.
 * The day list is passed as given, and any length checks are left to RepeatScheduleCard.
 */
@Composable
private fun RepeatFormCard(label: StringSource? = null,
                           switchConfig: CardSwitchConfig,
                           isDaySelectedList: List<Boolean>,
                           onDaysSelected: (List<Boolean>) -> Unit = {}, ) {
    RepeatScheduleCard(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 4.dp),
        cardSwitch = switchConfig,
        days = isDaySelectedList,
        title = label,
        onDaysChange = onDaysSelected
    )
}

@Composable
private fun TimeCard(title: StringSource,
                     displayTime: StringSource,
                     onTimeSet: (Int, Int) -> Unit, ) {
    // The picker's starting time comes from the device clock at each recomposition, not from
    // displayTime. For example, if a reminder is saved for 22:30 and the card is opened at 09:15,
    // the picker starts at 09:15.
    val (hour, minute) = LocalTime.now().let { Pair(it.hour, it.minute) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = 24.dp)
            .background(Cloud9Theme.colors.cardBackground, RoundedCornerShape(8.dp))
            .padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The open state of the picker lives in this card, not in AlreViaState. Because it
        // uses remember and not rememberSaveable, an open picker closes when the activity is
        // recreated.
        var isExpanded by remember { mutableStateOf(false) }
        TimeSelectCard(
            label = title,
            time = displayTime,
            onClick = { isExpanded = true }
        )
        if (isExpanded) {
            // Both callbacks set isExpanded to false, so the picker closes on a chosen time and on
            // dismiss. The lambda's hour and minute shadow the outer values, so onTimeSet receives
            // the picked time, not the clock time.
            TimeOfDayPicker(
                hour = hour,
                minute = minute,
                onTimeChanged = { hour, minute ->
                    isExpanded = false
                    onTimeSet(
                        hour,
                        minute
                    )
                },
                onDismiss = {
                    isExpanded = false
                }
            )
        }
    }
}
