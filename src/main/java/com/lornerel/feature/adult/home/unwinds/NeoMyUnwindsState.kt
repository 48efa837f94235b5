/*
 * Bundles what the unwinds screen shows into one immutable value, pairing display data with
 * callbacks the UI calls back, plus optional prompt and navigation target.
 */
package com.lornerel.feature.adult.home.unwinds

import com.lornerel.rest.composables.ActionButtonConfig
import com.lornerel.rest.composables.prompt.Prompt
import topbar.TopbarAction

data class NeoMyUnwindsState(
    val savingState: MyUnwindsSavingState,
    val cards: List<UnwindCard>,
    val buttonState: ActionButtonConfig,
    val setSelectedPageIndex: Int?,
    val prompt: Prompt?,
    val navDestination: NavDestination?,
    val handledNavDestination: () -> Unit,
    val topbarAction: TopbarAction,
    val onCardFocused: (cardIndex: Int) -> Unit,
) {
    /**
     * A null navDestination means no navigation is pending; otherwise it holds one of these
     * targets.
     */
    enum class NavDestination {
        Paywall,
        Library
    }
}
