/*
 * Renders settings screens in Compose by mapping a list of Setting items to row composables inside
 * a scrolling column, then showing a dialog for each pending prompt and an optional loading
 * indicator. GeneralSettingsScreen and NightlightDeviceSettingsScreen each collect their view
 * model's state flow and pass its settings, progress flag and prompts into SettingsContent,
 * handing navigation events back to the caller. The nightlight screen also turns off row dividers
 * through LocalSettingRowStyle and builds all of its inputs from whether its state is Loading or
 * Loaded.
 */
package com.lornerel.rest.feature.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.lornerel.rest.composables.dialog.ConfirmationAlert
import com.lornerel.rest.composables.prompt.Prompt
import com.lornerel.rest.composables.prompt.PromptConfig
import com.lornerel.rest.composables.prompt.TextInputPrompt
import com.lornerel.rest.composables.tooltip.InfoInlineNotification
import com.lornerel.rest.feature.settings.composables.Setting
import com.lornerel.rest.feature.settings.composables.Setting.Section.SectionTitleAlignment
import com.lornerel.rest.feature.settings.viewModel.GeneralSettingsNavigationEvent
import com.lornerel.rest.feature.settings.viewModel.GeneralSettingsViewModel
import com.lornerel.rest.feature.settings.viewModel.NightlightDeviceState
import com.lornerel.rest.feature.settings.viewModel.NightlightDeviceViewModel
import com.lornerel.rest.feature.textInput.Cloud9TextInputDialog
import app.ui5.ConsumableEvent
import app.indicator.LoadingIndicator
import settingrows.ActionSettingRow
import settingrows.CheckableSettingRow
import settingrows.ClickableSettingRow
import settingrows.LocalSettingRowStyle
import settingrows.ReadOnlySettingRow
import settingrows.SettingSectionTitle
import settingrows.SimpleCheckableSettingRow
import settingrows.sectionTitleTextStyle
import theme.AppTheme

@Composable
fun SettingsContent(
    modifier: Modifier = Modifier,
    settings: List<Setting>,
    showProgress: Boolean,
    messages: List<Prompt>
) {

    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The inner column takes weight(1f), so it fills the height the outer column has left and
        // scrolls when the rows are taller than that space.
        Column(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            renderSettings(settings)
        }
    }
    // Each prompt in the list is shown at once, so two entries open two dialogs together; prompt
    // types other than PromptConfig and TextInputPrompt draw nothing.
    messages.forEach {
        when (it) {
            is PromptConfig -> ConfirmationAlert(it)
            is TextInputPrompt -> Cloud9TextInputDialog(it)
            else -> {}
        }
    }
    // The indicator is emitted after the rows and dialogs, and the rows stay composed while it
    // shows.
    if (showProgress) LoadingIndicator()


}

@Composable
private fun renderSettings(settings: List<Setting>) {
    // For [Checkable, Section, ReadOnly, Actionable], index 0 gets no divider because the next
    // item is a Section, index 1 is a Section, index 2 gets one, and index 3 is last. At the last
    // index getOrNull returns null, so the `!= false` check passes and only the lastIndex test
    // stops the final divider.
    settings.forEachIndexed { index, setting ->
        when (setting) {
            is Setting.Checkable -> renderChoiceSetting(setting)
            is Setting.Actionable -> renderButtonSetting(setting)
            is Setting.Clickable -> renderToggleSetting(setting)
            is Setting.SimpleCheckable -> renderTextSetting(setting)
            is Setting.ReadOnly -> renderInfoSetting(setting)
            is Setting.Tooltip -> renderNotice(setting)
            is Setting.Section -> renderSectionTitle(setting)
        }

        // Dividers only separate regular rows; none around notices, sections or after the last item.
        if (setting !is Setting.Tooltip && setting !is Setting.Section &&
            settings.getOrNull(index.inc())?.let { it !is Setting.Section } != false &&
            index != settings.lastIndex
        )
            HorizontalDivider(thickness = 1.dp, color = AppTheme.colors.onSurface)
    }
}

@Composable
private fun renderSectionTitle(
    setting: Setting.Section
) = with(setting) {
    // CenterStart titles get 16dp horizontal and 8dp vertical padding, and Center titles get 24dp
    // on every side. A highlighted section lays 5% white over its background instead of the plain
    // surface colour, and accentTitle swaps the text colour to the accent.
    SettingSectionTitle(
        title,
        when (titleAlignment) {
            SectionTitleAlignment.CenterStart -> Alignment.CenterStart
            SectionTitleAlignment.Center -> Alignment.Center
        },
        when (titleAlignment) {
            SectionTitleAlignment.CenterStart -> PaddingValues(16.dp, 8.dp)
            SectionTitleAlignment.Center -> PaddingValues(24.dp)
        },
        if (highlighted) Color.White.copy(alpha = 0.05f) else AppTheme.colors.surface,
        sectionTitleTextStyle().copy(
            color = if (accentTitle) AppTheme.colors.accent else AppTheme.colors.onSurface
        ),
        size = size
    )
}

@Composable
private fun renderNotice(setting: Setting.Tooltip) {
    // The box fills the width and pads by 16dp, so the notification is centred with a margin
    // around it.
    Box(
        Modifier.fillMaxWidth().wrapContentHeight().padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        InfoInlineNotification(
            setting.text
        )
    }
}

@Composable
private fun renderTextSetting(setting: Setting.SimpleCheckable) {
    SimpleCheckableSettingRow(
        setting.checkState,
        setting.title,
        setting.description
    )
}


@Composable
private fun renderInfoSetting(setting: Setting.ReadOnly) = with(setting) {
    ReadOnlySettingRow(
        title,
        description,
        icon,
    )

}

@Composable
private fun renderButtonSetting(setting: Setting.Actionable) = with(setting) {
    ActionSettingRow(
        title,
        description,
        onClick = action,
    )
}

@Composable
private fun renderChoiceSetting(
    setting: Setting.Checkable,
) = with(setting) {
    CheckableSettingRow(
        checkState,
        title,
        description,
        icon
    )
}


@Composable
private fun renderToggleSetting(
    setting: Setting.Clickable,
) = with(setting) {
    ClickableSettingRow(
        title,
        description,
        icon,
        onClick = onClick,
    )
}

/**
 * A composable which renders the general settings screen.
 *
 * @param modifier The [Modifier] to apply to the main layout container.
 */
@Composable
fun GeneralSettingsScreen(
    modifier: Modifier,
    viewModel: GeneralSettingsViewModel,
    onNavigationEvent: (ConsumableEvent<GeneralSettingsNavigationEvent>) -> Unit
) {
    // collectAsState recomposes this screen on every new state emitted by the view model.
    val state by viewModel.state.collectAsState()
    // This runs during composition, so onNavigationEvent is called again on every recomposition
    // while the state still holds the event. The nightlight screen instead keys it with
    // LaunchedEffect.
    state.navigationEvent?.let { onNavigationEvent(it) }
    SettingsContent(
        modifier,
        state.settings,
        state.showProgress,
        state.messages
    )
}

/**
 * A composable which renders the screen for configuring a nightlight device.
 *
 * @param modifier The [Modifier] to apply to the main layout container.
 */
@Composable
fun NightlightDeviceSettingsScreen(
    modifier: Modifier,
    viewModel: NightlightDeviceViewModel,
    onNavigationEvent: (ConsumableEvent<NightlightDeviceState.NightlightNavigationEvent>) -> Unit
) {
    val state by viewModel.state.collectAsState()
    // The changed style reaches every row that SettingsContent renders, because the provider wraps
    // the whole call. The HorizontalDivider drawn in renderSettings does not read this style.
    CompositionLocalProvider(
        LocalSettingRowStyle provides LocalSettingRowStyle.current.withDivider(false)
    ) {
        // Loading yields no rows with progress shown. Loaded yields its settings and messages. Any
        // other state yields no rows and no progress.
        SettingsContent(
            modifier,
            (state as? NightlightDeviceState.Loaded)?.settings ?: emptyList(),
            state is NightlightDeviceState.Loading,
            (state as? NightlightDeviceState.Loaded)?.messages ?: emptyList()
        )
    }
    val navEvent = (state as? NightlightDeviceState.Loaded)?.navigationEvent
    // The effect restarts only when navEvent changes, so each distinct event is delivered once
    // rather than on every recomposition. A null key runs the effect, but it does nothing.
    LaunchedEffect(navEvent) {
        navEvent?.let { onNavigationEvent(it) }
    }
}
