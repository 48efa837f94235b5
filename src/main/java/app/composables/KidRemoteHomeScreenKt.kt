/*
 * Renders a child's home screen: it collects the routine-list view model's state and draws a
 * loading, error or content layout beneath a top bar. The content is one lazy list holding a
 * greeting, the display-type tabs, a day picker in the schedule view, the step cards or an empty
 * message, and a rating prompt. Screen-level dialogs are drawn after the list: the state's alert,
 * an over-limit warning and a low-battery notice. The list's scroll state is shared three ways:
 * the top bar and status bar colour follow it, and tooltip targets scroll it. User actions and
 * navigation events carried in the state all leave through the single onNavigationEvent callback.
 */
package app.composables

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.lornerel.rest.R
import java.time.DayOfWeek
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf
import app.ui5.StringSource
import app.ui5.ImageSource
import app.ui5.ConsumableEvent
import app.ui5.resolve
import app.lorviren.LorviRenPromptViewModel
import app.feedback.LorviRenPrompt
import app.feedback.TenureStage
import obleza.KidRoutineListState
import obleza.StepsState
import app.routine2.KidRoutineListViewModel
import app.routine2.KidTooltipViewModel
import com.lornerel.rest.feature.remote.kid.model.KidStepState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.routine2.ShareRoutinePrompt
import app.routine2.RoutineAction
import prompt.ConfirmationPrompt
import prompt.Alert
import nordafen.MessageNotificationsViewModel
import app.picker.DayOfWeekSelectorWithDot
import app.picker.DaySelectionState
import app.ui.button.Cloud9Button
import app.ui.button.Cloud9TextButton
import app.ui.dialog.ConfirmationAlert
import app.ui4.ActionSheet
import app.bottomnav.Cloud9Surface
import app.theme.BrandPalette
import app.theme.Cloud9Theme
import app.theme.Theme
import app.theme.NeutralPalette
import app.theme.StatusPalette
import app.theme.body
import app.image.LazyIcon
import app.remote.composables.RemoteRootTopAppBar
import com.lornerel.rest.composables.util.noRippleClickable

/**
 * The three Toggle values size only ToggleButton. The spacing values below lay out the items of
 * the lazy list in SuccessContent and its horizontal inset.
 */
private val ToggleCornerRadius = 12.dp
private val ToggleVerticalPadding = 8.dp
private val ToggleHorizontalPadding = 18.dp
private val SectionSpacing = 28.dp
private val ItemSpacing = 20.dp
private val ContentPadding = 16.dp
private val HeaderSpacing = 32.dp
private val SmallSpacing = 8.dp
// Scroll distance after which the top bar takes its colour and shows its title.
private val TopAppBarHeight = 56.dp
/**
 * A 12% alpha tint of the warning colour, so the battery icon and percentage, drawn in the full
 * warning colour, stand out against it.
 */
private val BatteryWarningBackground = StatusPalette.warning.copy(alpha = 0.12f)

/**
 * Built afresh on every access by copying the theme's body style with bold weight. captionBold
 * below does the same with caption.
 */
private val Typography.bodyBold: TextStyle
  get() = body.copy(fontWeight = FontWeight.Bold)

private val Typography.captionBold: TextStyle
  get() = caption.copy(fontWeight = FontWeight.Bold)

/**
 * Builds seven DaySelectionState entries in Sunday-first order. The first flag marks currentDay
 * and the second marks highlightedDay. For example, currentDay MONDAY (value 1) flags index 1, and
 * highlightedDay SUNDAY (value 7, 7 % 7 = 0) flags index 0. The caller passes the selected day as
 * currentDay and today as highlightedDay.
 */
@Composable
private fun DayPicker(
  currentDay: DayOfWeek,
  highlightedDay: DayOfWeek,
  modifier: Modifier = Modifier,
  onDaySelected: (DayOfWeek) -> Unit,
) {
  val highlightedIndex = highlightedDay.hatchDisplayPosition()
  val currentIndex = currentDay.hatchDisplayPosition()
  // Capacity is seven, one entry per day, filled in display order so list index equals display
  // position.
  val daysOfWeek = ArrayList<DaySelectionState>(7)
  for (i in 0..6) {
    daysOfWeek.add(DaySelectionState(currentIndex == i, highlightedIndex == i))
  }
  // The selector runs in single-select mode and reports a Sunday-first list of flags. A flag at
  // index 0 maps to (0 + 6) % 7 + 1 = 7, SUNDAY. Index 1 maps to MONDAY. A list with no flag set
  // gives indexOfFirst = -1, which maps to (5 % 7) + 1 = 6, SATURDAY.
  DayOfWeekSelectorWithDot(
    modifier = modifier.fillMaxWidth(),
    dayStates = daysOfWeek,
    multiSelect = false,
    horizontalArrangement = Arrangement.SpaceBetween
  ) { selectedDays ->
    onDaySelected(selectedDays.selectedDayOfWeek())
  }
}

/**
 * Chooses the dialog by the alert's runtime type. Any Alert that is neither a ConfirmationPrompt
 * nor a ShareRoutinePrompt draws nothing.
 */
@Composable
private fun DisplayPrompt(alert: Alert) {
  when (alert) {
    is ConfirmationPrompt -> ConfirmationAlert(alert)
    is ShareRoutinePrompt -> ShareRoutineActionSheet(alert)
    else -> Unit
  }
}

/**
 * Shows the empty-schedule icon above the bold title, centred in the remaining space and pushed
 * 50dp down from the top.
 */
@Composable
private fun EmptyState(title: StringSource) {
  Box(
    modifier = Modifier
      .fillMaxSize()
      .padding(top = 50.dp),
    contentAlignment = Alignment.Center
  ) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
      LazyIcon(ImageSource.fromResource(R.drawable.ic_empty_schedule))
      Text(
        text = title.resolve(),
        modifier = Modifier.padding(top = 16.dp),
        style = Cloud9Theme.typography.bodyBold
      )
    }
  }
}

/**
 * Shown for the Error state under a top bar with no title. The label is a fixed string, not a
 * resource.
 */
@Composable
private fun KidHomeError() {
  Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
    Text("Error", style = Cloud9Theme.typography.body)
  }
}

/**
 * Shown for the Loading state, built the same way as KidHomeError.
 */
@Composable
private fun KidHomeLoading() {
  Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
    Text("Loading", style = Cloud9Theme.typography.body)
  }
}

/**
 * The default view model comes from Koin, with initialDisplayType passed as its creation
 * parameter. Every other action reaches the caller through the three callbacks.
 */
@Composable
fun KidRemoteHomeScreen(
  initialDisplayType: KidRoutineListState.Content.DisplayType,
  viewModel: KidRoutineListViewModel = koinViewModel { parametersOf(initialDisplayType) },
  navigateToSettings: () -> Unit,
  navigateToMessages: () -> Unit,
  onNavigationEvent: (ConsumableEvent<RoutineAction>) -> Unit,
) {
  Theme {
    val state by viewModel.uiState.collectAsState()
    // Only the Content state carries a navigation event. The effect is keyed on the event object,
    // so recompositions that still hold the same event do not forward it again. A new event object
    // restarts the effect and forwards it once.
    val navigationEvent = (state as? KidRoutineListState.Content)?.navigationEvent
    navigationEvent?.let { event ->
      LaunchedEffect(event) {
        onNavigationEvent(event)
      }
    }
    // The Column supplies the ColumnScope receiver the content functions need. It stacks the top
    // bar above the list, and SuccessContent uses it for Modifier.align on the day picker.
    Column(modifier = Modifier.fillMaxSize()) {
      KidStepCardInfoContent(state, viewModel, onNavigationEvent, navigateToSettings, navigateToMessages)
    }
  }
}

@Composable
private fun ColumnScope.KidStepCardInfoContent(
  kidStepCardInfoState: KidRoutineListState,
  kidRoutineListViewModel: KidRoutineListViewModel,
  onNavigationEvent: (ConsumableEvent<RoutineAction>) -> Unit,
  navigateToSettings: () -> Unit,
  navigateToMessages: () -> Unit,
) {
  // Loading and Error both get a title-less top bar plus a placeholder. Content gets the full
  // layout. Any other state subtype renders nothing.
  when (kidStepCardInfoState) {
    is KidRoutineListState.Loading -> {
      TopAppBarNonSuccess(navigateToSettings, navigateToMessages)
      KidHomeLoading()
    }

    is KidRoutineListState.Error -> {
      TopAppBarNonSuccess(navigateToSettings, navigateToMessages)
      KidHomeError()
    }

    is KidRoutineListState.Content -> {
      // Each user action is wrapped in a ConsumableEvent with an empty lambda and sent through the
      // same callback as state-driven events. The over-limit check for editing routines happens
      // inside SuccessContent, before onEditRoutines is called.
      SuccessContent(
        success = kidStepCardInfoState,
        onDisplayTypeSelected = kidRoutineListViewModel::selectDisplayType,
        onDaySelected = kidRoutineListViewModel::selectDay,
        onEditRoutines = { onNavigationEvent(ConsumableEvent(RoutineAction.NewRoutine) {}) },
        onRateApp = { rating: Int, stage: TenureStage ->
          onNavigationEvent(ConsumableEvent(RoutineAction.LorviRen(rating, stage)) {})
        },
        onSendFeedback = { onNavigationEvent(ConsumableEvent(RoutineAction.ZendeskSupportActivity) {}) },
        navigateToSettings = navigateToSettings,
        navigateToMessages = navigateToMessages
      )
      // Drawn after SuccessContent so the dialog sits over it. A null alert means no dialog.
      kidStepCardInfoState.alert?.let { alert ->
        DisplayPrompt(alert)
      }
    }

    else -> Unit
  }
}

/**
 * Both dismissing the sheet and pressing the cancel button call cancel(). Only the main button
 * calls share().
 */
@Composable
private fun ShareRoutineActionSheet(shareRoutinePrompt: ShareRoutinePrompt) {
  ActionSheet(onDismiss = shareRoutinePrompt::cancel) {
    Column(
      modifier = Modifier
        .padding(horizontal = 24.dp)
        .padding(bottom = 40.dp),
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        // Tracks whether a separator is needed, so connectors appear only between cards: three
        // cards get two connectors and a single card gets none.
        var isFirst = true
        shareRoutinePrompt.cards.forEach { card ->
          // cards after the first are joined by a short vertical line
          if (isFirst) {
            isFirst = false
          } else {
            Box(modifier = Modifier.size(36.dp, 30.dp), contentAlignment = Alignment.Center) {
              Divider(
                modifier = Modifier.fillMaxHeight().width(2.4.dp),
                color = BrandPalette.white
              )
            }
          }
          // Cards are drawn with an empty subtitle, as enabled, and with no click handler.
          KidStepCard(
            Modifier.clip(RoundedCornerShape(8.dp)),
            card.circleImage,
            card.contentColor,
            card.backgroundImage,
            card.label,
            StringSource.empty(),
            card.durationLabel,
            true,
            onClick = null
          )
        }
      }
      Spacer(modifier = Modifier.height(28.dp))
      Cloud9Button(
        onClick = { shareRoutinePrompt.share() },
        text = shareRoutinePrompt.shareButtonText,
        modifier = Modifier.fillMaxWidth()
      )
      Spacer(modifier = Modifier.height(12.dp))
      Cloud9TextButton(
        onClick = { shareRoutinePrompt.cancel() },
        text = StringSource.resource(R.string.cancel),
        modifier = Modifier.fillMaxWidth()
      )
    }
  }
}

/**
 * Holds this screen's local UI state: the pending warning message and the recharge-dialog flag. It
 * passes one LazyListState to both TopContent and the tooltip scroll. TopContent is emitted before
 * the LazyColumn, so the bar sits above the list within the parent Column.
 */
@Composable
private fun ColumnScope.SuccessContent(
  success: KidRoutineListState.Content,
  onDisplayTypeSelected: (KidRoutineListState.Content.DisplayType) -> Unit,
  onDaySelected: (DayOfWeek) -> Unit,
  onEditRoutines: () -> Unit,
  onRateApp: (Int, TenureStage) -> Unit,
  onSendFeedback: () -> Unit,
  lorviRenViewModel: LorviRenPromptViewModel = koinViewModel(),
  tooltipViewModel: KidTooltipViewModel = koinViewModel(),
  navigateToSettings: () -> Unit,
  navigateToMessages: () -> Unit,
) {
  val stepListState = rememberLazyListState()
  // A null value means no warning dialog. It is set by the add-routine button when the state
  // reports an over-limit message and cleared by the dialog's OK button.
  var warning by remember { mutableStateOf<StringSource?>(null) }
  // Seeded from batteryState.showAlert only on first composition, because remember has no key. A
  // later change to showAlert does not reopen the dialog, and once dismissed it stays closed.
  var showRechargeDialog by remember { mutableStateOf(success.batteryState.showAlert) }
  // Starts as null, so nothing scrolls until the tooltip view model emits a target.
  val tooltipTarget by tooltipViewModel.state.collectAsState(initial = null)
  val lorviRenState by lorviRenViewModel.state.collectAsState()
  // Restarts for each new target. scrollIndex counts every list item, including the header items.
  // In the schedule view with a current day, the first step card sits at index 5 (greeting,
  // subtitle, tabs, schedule label, day picker). In the touch-ring view it sits at index 3.
  LaunchedEffect(tooltipTarget) {
    val next = tooltipTarget
    if (next != null) {
      stepListState.animateScrollToItem(next.scrollIndex)
    }
  }
  // TopContent receives this list's state, so the bar's colour and title follow this list's
  // scroll.
  TopContent(stepListState, Cloud9Theme.colors.background, success.greetingText, navigateToSettings, navigateToMessages)
  LazyColumn(
    modifier = Modifier
      .fillMaxSize()
      .padding(horizontal = ContentPadding),
    state = stepListState
  ) {
    item {
      Spacer(modifier = Modifier.height(HeaderSpacing))
      Text(text = success.greetingText.resolve(), style = Cloud9Theme.typography.bodyBold)
    }
    item {
      Text(
        text = success.subTitleStringSource.resolve(),
        modifier = Modifier.padding(top = SmallSpacing),
        style = Cloud9Theme.typography.body
      )
    }
    item {
      Tabs(
        modifier = Modifier.padding(top = SectionSpacing),
        selected = success.displayTypeShown,
        onSelected = onDisplayTypeSelected
      )
      // The over-limit message is read at click time. A non-null message shows the warning instead
      // of starting the add-routine navigation.
      Cloud9TextButton(
        onClick = {
          val editWarning = success.overMaxAllowedStepsMessage
          if (editWarning != null) {
            warning = editWarning
          } else {
            onEditRoutines()
          }
        },
        text = StringSource.resource(R.string.add_routine)
      )
    }
    // The day picker belongs to the schedule view only; the touch-ring view has no current day.
    val today = success.currentDay
    // The same condition guards two separate items, so the schedule label and the day picker each
    // take their own list index.
    if (success.displayTypeShown == KidRoutineListState.Content.DisplayType.Schedule && today != null) item {
      Spacer(modifier = Modifier.height(ItemSpacing))
      Text(text = StringSource.resource(R.string.schedule).resolve(), style = Cloud9Theme.typography.body)
    }
    if (success.displayTypeShown == KidRoutineListState.Content.DisplayType.Schedule && today != null) item {
      // The selected day goes in as DayPicker's currentDay and today as its highlightedDay.
      DayPicker(
        success.selectedDay,
        today,
        Modifier
          .align(Alignment.CenterHorizontally)
          .padding(vertical = ItemSpacing),
        onDaySelected
      )
    }
    // HasData adds one item per step, and EmptyState adds a single item. Either way the rating
    // prompt below stays the last item.
    when (val steps = success.stepsState) {
      is StepsState.HasData -> kidSteps(steps.list)
      is StepsState.EmptyState -> item {
        EmptyState(steps.message)
      }
    }
    // Always the last list item. Its onShown reports to lorviRenViewModel.logSeen, and star and
    // support actions go out through the navigation callbacks.
    item {
      Spacer(modifier = Modifier.height(HeaderSpacing))
      LorviRenPrompt(
        state = lorviRenState,
        onStarSelected = onRateApp,
        onSupportButtonClicked = onSendFeedback,
        onShown = lorviRenViewModel::logSeen,
      )
      Spacer(modifier = Modifier.height(ContentPadding))
    }
  }
  // Shown while a warning message is pending. Its only button clears the message, which removes
  // the dialog.
  warning?.let { message ->
    ConfirmationAlert(
      ConfirmationPrompt(
        message = message,
        title = StringSource.resource(R.string.hold_up),
        buttons = listOf(
          ConfirmationPrompt.ButtonConfig(
            ConfirmationPrompt.ButtonType.PRIMARY,
            StringSource.resource(R.string.ok)
          ) {
            warning = null
          })
      )
    )
  }
  // The charge is first formatted by fromBatteryLevel, then inserted into the percentage_display
  // string, and shown beside the battery icon above the title.
  if (showRechargeDialog) {
    ConfirmationAlert(
      ConfirmationPrompt(
        title = StringSource.resource(R.string.time_to_recharge),
        message = StringSource.resource(R.string.it_looks_like_battery),
        buttons = listOf(
          ConfirmationPrompt.ButtonConfig(
            ConfirmationPrompt.ButtonType.PRIMARY,
            StringSource.resource(R.string.okay)
          ) {
            showRechargeDialog = false
          }),
        aboveTitleContent = {
          Row(
            modifier = Modifier.padding(bottom = 5.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
          ) {
            Cloud9Surface(
              color = BatteryWarningBackground,
              contentColor = StatusPalette.warning
            ) {
              LazyIcon(ImageSource.fromResource(R.drawable.ic_battery))
            }
            Text(
              text = StringSource.resource(
                R.string.percentage_display,
                StringSource.fromBatteryLevel(success.batteryState.charge).resolve()
              ).resolve(),
              modifier = Modifier.padding(8.dp),
              color = StatusPalette.warning,
              style = Cloud9Theme.typography.captionBold
            )
          }
        }
      )
    )
  }
}

/**
 * The unread count from the message notifications view model becomes the bar's badge. The title is
 * shown only when isElevated is true.
 */
@Composable
private fun TopAppBarKid(
  title: StringSource,
  backgroundColor: Color,
  isElevated: Boolean,
  navigateToSettings: () -> Unit,
  navigateToMessages: () -> Unit,
  viewModel: MessageNotificationsViewModel = koinViewModel(),
) {
  val unreadCount = viewModel.unreadCount.collectAsState().value
  RemoteRootTopAppBar(
    title = title,
    isTitleVisible = isElevated,
    badgeCount = unreadCount,
    containerColor = backgroundColor,
    onSettingsClicked = navigateToSettings,
    onMessagesClicked = navigateToMessages
  )
}

/**
 * Used for Loading and Error: a transparent bar whose title is empty but marked visible.
 */
@Composable
private fun TopAppBarNonSuccess(navigateToSettings: () -> Unit, navigateToMessages: () -> Unit) {
  TopAppBarKid(StringSource.empty(), Color.Transparent, true, navigateToSettings, navigateToMessages)
}

@Composable
private fun ColumnScope.TopContent(
  listState: LazyListState,
  backgroundColor: Color,
  title: StringSource,
  navigateToSettings: () -> Unit,
  navigateToMessages: () -> Unit,
) {
  // Converts the 56dp bar height to pixels at the current density. At density 3.0, for example,
  // that gives 168 px.
  val scrollThreshold = with(LocalDensity.current) { TopAppBarHeight.toPx() }
  // the bar takes its color once the list has scrolled past the threshold
  val isScrolled by remember {
    derivedStateOf {
      listState.firstVisibleItemScrollOffset > scrollThreshold || listState.firstVisibleItemIndex > 0
    }
  }
  // Animates between transparent and the given background. The same animated value drives both the
  // status bar and the top bar, so they stay matched through the transition.
  val barColor by animateColorAsState(if (isScrolled) backgroundColor else Color.Transparent)
  // Called on every recomposition of TopContent, including each frame of the colour animation, so
  // the status bar tracks the animated value.
  rememberSystemUiController().setStatusBarColor(barColor)
  TopAppBarKid(title, barColor, isScrolled, navigateToSettings, navigateToMessages)
}

/**
 * One toggle per DisplayType in declaration order. The index check puts the 8dp gap only between
 * toggles, never before the first.
 */
@Composable
private fun Tabs(
  modifier: Modifier = Modifier,
  selected: KidRoutineListState.Content.DisplayType,
  onSelected: (KidRoutineListState.Content.DisplayType) -> Unit,
) {
  Row(modifier = modifier) {
    KidRoutineListState.Content.DisplayType.values().forEachIndexed { index, type ->
      if (index > 0) {
        Spacer(modifier = Modifier.width(8.dp))
      }
      ToggleButton(selected == type, type) { onSelected(it) }
    }
  }
}

/**
 * The selected toggle is deep blue with white text, and the others are white with dark text. A
 * click always reports this toggle's value, even when it is already selected.
 */
@Composable
private fun ToggleButton(
  isSelected: Boolean,
  value: KidRoutineListState.Content.DisplayType,
  onClick: (KidRoutineListState.Content.DisplayType) -> Unit,
) {
  val buttonColor = if (isSelected) BrandPalette.blueDeep else BrandPalette.white
  Box(
    modifier = Modifier.background(buttonColor, RoundedCornerShape(ToggleCornerRadius))
  ) {
    val buttonTextColor = if (isSelected) Color.White else NeutralPalette.dark
    Text(
      text = value.label().resolve(),
      modifier = Modifier
        .padding(horizontal = ToggleHorizontalPadding, vertical = ToggleVerticalPadding)
        .noRippleClickable { onClick(value) },
      style = Cloud9Theme.typography.bodyBold.copy(color = buttonTextColor)
    )
  }
}

// Sunday maps to 0, Monday to 1, and so on
private fun DayOfWeek.hatchDisplayPosition(): Int = value % 7

// The selector lists days starting on Sunday; an empty selection falls back to Saturday
private fun List<Boolean>.selectedDayOfWeek(): DayOfWeek =
  DayOfWeek.of((indexOfFirst { it } + 6) % 7 + 1)

/**
 * This when is an exhaustive expression over DisplayType, so adding a display type requires a
 * label here.
 */
private fun KidRoutineListState.Content.DisplayType.label(): StringSource = when (this) {
  KidRoutineListState.Content.DisplayType.Schedule -> StringSource.resource(R.string.schedule)
  KidRoutineListState.Content.DisplayType.TouchRing -> StringSource.resource(R.string.touch_ring_favorites)
}

// One card per step, drawn from its ObleZa card; a tap runs the card's own click.
private fun LazyListScope.kidSteps(steps: List<KidStepState>) {
  // Each KidStepState becomes one card. Images, colour, labels, duration and the click come from
  // its obleZaCard, while the enabled flag comes from the step itself.
  items(steps) { step ->
    val card = step.obleZaCard
    KidStepCard(
      modifier = Modifier.padding(vertical = 4.dp).clip(RoundedCornerShape(8.dp)),
      image = card.circle,
      color = card.contentColor,
      image2 = card.background,
      title = card.contentLabel,
      subtitle = card.secondaryLabel,
      caption = card.duration,
      isEnabled = step.enabled,
      onClick = card.onClick,
    )
  }
}
