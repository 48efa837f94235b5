/*
 * Draws the general settings screen from the state of a GeneralSettingsViewModel. The first
 * overload collects that state, passes on any pending navigation event, and hands the plain values
 * to the second overload. The second overload draws the settings in a scrolling column, then one
 * confirmation alert per message, then a loading indicator. SettingsList maps each SettingsItem
 * subtype to its own private composable and places dividers between rows.
 */
package feature.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.indicator.LoadingIndicator
import app.settings.ui.SettingsCategory
import app.settings.ui.SettingsPreference
import app.settings.ui.SettingsPreferenceBasic
import app.settings.ui.SettingsSwitch
import app.settings.ui.SimpleSettingsSwitch
import app.settings.ui.SectionHeaderStyle
import app.settings.ui.SettingsAction
import app.theme.Cloud9Theme
import app.ui.dialog.ConfirmationAlert
import app.ui5.ConsumableEvent
import prompt.ConfirmationPrompt
import settings.GeneralSettingsState
import settings.GeneralSettingsViewModel
import settings.SettingsEvent
import settings.SettingsItem
import tooltip2.InfoInlineNotification

@Composable
fun GeneralSettingsScreen(
    modifier: Modifier,
    viewModel: GeneralSettingsViewModel,
    onNavigationEvent: (ConsumableEvent<SettingsEvent>) -> Unit
) {
    // The delegated getter reads the collected value, so each new state emitted by the view model
    // recomposes this function.
    val state by viewModel.state.collectAsState()
    // The event goes to the callback on every composition in which the state still holds it, not
    // just once per new event.
    state.navigationEvent?.let(onNavigationEvent)

    GeneralSettingsScreen(
        modifier = modifier,
        settings = state.settings,
        loading = state.loading,
        messages = state.confirmationMessages
    )
}

@Composable
fun GeneralSettingsScreen(
    modifier: Modifier = Modifier,
    settings: List<SettingsItem>,
    loading: Boolean,
    messages: List<ConfirmationPrompt>
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top
    ) {
        // weight(1f) gives this inner column the height left over in the outer one, so
        // verticalScroll has a bounded viewport to scroll within.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            SettingsList(settings = settings)
        }
    }

    // These are emitted after the settings column, one ConfirmationAlert per prompt; an empty list
    // adds nothing.
    messages.forEach { message ->
        ConfirmationAlert(confirmation = message)
    }

    // The settings list stays composed while the indicator shows.
    if (loading) {
        LoadingIndicator()
    }
}

@Composable
private fun SettingsList(settings: List<SettingsItem>) {
    // For an empty list this is -1 and the loop below never runs.
    val lastSettingsIndex = settings.lastIndex
    settings.forEachIndexed { index, settingItem ->
        when (settingItem) {
            is SettingsItem.Section -> SectionPreference(item = settingItem)
            is SettingsItem.Actionable -> ActionablePreference(item = settingItem)
            is SettingsItem.Clickable -> ClickablePreference(item = settingItem)
            is SettingsItem.Checkable -> CheckablePreference(item = settingItem)
            is SettingsItem.Tooltip -> TooltipPreference(item = settingItem)
            is SettingsItem.ReadOnly -> ReadOnlyPreference(item = settingItem)
            is SettingsItem.SimpleCheckable -> SimpleCheckablePreference(item = settingItem)
        }

        // No divider around sections and tooltips, and none after the last item
        val shouldAddDivider =
            settingItem !is SettingsItem.Tooltip &&
                settingItem !is SettingsItem.Section &&
                settings.getOrNull(index + 1) !is SettingsItem.Section &&
                index != lastSettingsIndex
        // Example for Section, Clickable, Checkable, Section, Tooltip, ReadOnly: only index 1 gets
        // a divider; index 2 is followed by a Section and index 5 is last. getOrNull returns null
        // past the end, which is not a Section, so the separate last-index check is what stops a
        // trailing divider.
        if (shouldAddDivider) {
            Divider(color = Cloud9Theme.colors.secondary, thickness = 1.dp)
        }
    }
}

@Composable
private fun SectionPreference(
    item: SettingsItem.Section
) {
    // Both whens below switch on the same alignment and are exhaustive, so adding an alignment
    // value requires a branch in each.
    SettingsCategory(
        title = item.title,
        alignment =
            when (item.alignment) {
                SettingsItem.Section.Alignment.CenterStart -> Alignment.CenterStart
                SettingsItem.Section.Alignment.Center -> Alignment.Center
            },
        padding =
            when (item.alignment) {
                // The left-aligned header gets 16dp on each side and 8dp top and bottom; the
                // centred one gets 24dp on all four sides.
                SettingsItem.Section.Alignment.CenterStart -> PaddingValues(horizontal = 16.dp, vertical = 8.dp)
                SettingsItem.Section.Alignment.Center -> PaddingValues(24.dp)
            },
        backgroundColor = if (item.showHighlight) {
            // A highlighted section uses black at 5% opacity instead of the theme background.
            Color.Black.copy(alpha = 0.05f)
        } else {
            Cloud9Theme.colors.background
        },
        textStyle = SectionHeaderStyle()
            .copy(
                color = if (item.usePrimaryAccent) {
                    // Only the header colour changes here; the rest of SectionHeaderStyle is kept
                    // through copy.
                    Cloud9Theme.colors.accent
                } else {
                    Cloud9Theme.colors.secondary
                }
            ),
        onLongClick = item.onLongClick
    )
}

@Composable
private fun ClickablePreference(
    item: SettingsItem.Clickable
) {
    SettingsPreference(
        title = item.title,
        subtitle = item.description,
        icon = item.icon,
        onClick = item.onClick
    )
}

@Composable
private fun TooltipPreference(
    item: SettingsItem.Tooltip
) {
    // fillMaxWidth and then wrapContentSize let the notification take its own size and sit centred
    // across the full width, with 16dp padding around it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        // An empty content lambda leaves the state alone to decide what the notification shows.
        InfoInlineNotification(
            state = item.state,
            content = {}
        )
    }
}

@Composable
private fun ActionablePreference(
    item: SettingsItem.Actionable
) {
    // The item's subText becomes the action's description.
    SettingsAction(
        text = item.text,
        description = item.subText,
        onClick = item.onClick
    )
}

@Composable
private fun CheckablePreference(
    item: SettingsItem.Checkable
) {
    // The switch state is passed through unchanged, so its checked value and toggling come from
    // the item.
    SettingsSwitch(
        state = item.state,
        title = item.title,
        subtitle = item.description,
        icon = item.icon
    )
}

@Composable
private fun SimpleCheckablePreference(
    item: SettingsItem.SimpleCheckable
) {
    SimpleSettingsSwitch(
        state = item.state,
        title = item.title,
        subtitle = item.description
    )
}

@Composable
private fun ReadOnlyPreference(
    item: SettingsItem.ReadOnly
) {
    // No click handler is passed, so this row only displays its title, description and icon.
    SettingsPreferenceBasic(
        title = item.title,
        description = item.description,
        icon = item.icon
    )
}
