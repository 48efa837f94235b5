/*
 * Turns one device's stats stream into the doomscroll card state the UI renders, and routes the
 * status card's buttons back into that state. viewState combines the local celebration flag with
 * the stats flow, so a change in either one rebuilds the card. The feature gate is read on every
 * combined emission, before the stats result is looked at. Button presses run the dismiss use case
 * in viewModelScope and then set the flag, which makes combine emit again; resetCelebration clears
 * the flag.
 */
package com.lornerel.rest.feature.doomscroll.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import button.ButtonConfig
import co.vallenor.compose.util.resources.StringSource
import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.feature.FeatureGateChecker
import com.lornerel.rest.composables.cloud9.button.Cloud9ButtonOptions
import com.lornerel.rest.contentCard.composables.ContentCardListState
import com.lornerel.rest.contentCard.composables.Placement
import com.lornerel.rest.feature.doomscroll.composables.StatusCard
import com.lornerel.rest.feature.doomscroll.usecase.DismissCelebrationUseCase
import com.lornerel.rest.feature.doomscroll.usecase.GetStatsCardInfo
import com.lornerel.rest.feature.doomscroll.usecase.GetStatsCardResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import strings.StringIds
import text.fromText

/**
 * macAddress is not kept as a field; it is captured by viewState's stats flow and passed to each
 * card builder.
 */
class DoomscrollCardViewModel(
    macAddress: String,
    private val product: HBProduct,
    getStatsCardInfo: GetStatsCardInfo,
    private val featureGateChecker: FeatureGateChecker,
    private val dismissCelebration: DismissCelebrationUseCase,
) : ViewModel() {

    // Set to true once the celebration has been dismissed; passed on to the cards.
    private val celebrationState = MutableStateFlow(false)

    /**
     * Nothing emits until both sources have a value; a MutableStateFlow has one from the start, so
     * the first card waits only on the stats flow.
     */
    val viewState: Flow<DoomscrollCardState> = combine(
        celebrationState,
        getStatsCardInfo.observeStatsCardInfo(macAddress),
    ) { shouldCelebrate, state ->
        if (!featureGateChecker.isFeatureEnabled(FeatureGateChecker.Feature.Doomscrolling)) {
            // While the gate is off, Hidden wins over any stats result, including Loading.
            DoomscrollCardState.Hidden
        } else {
            // The when has no else branch, so a new GetStatsCardResult subtype must get its own
            // branch here.
            when (state) {
                // A new Loading instance is built on each emission while stats are loading.
                GetStatsCardResult.Loading -> DoomscrollCardState.Loading()
                is GetStatsCardResult.Stats.NoGoal -> noGoalStatusCard(state, macAddress, shouldCelebrate)
                is GetStatsCardResult.Stats.Goal -> goalStatusCard(state, macAddress, shouldCelebrate)
            }
        }
    }

    /**
     * Builds the card when a goal is set. Subtitle and icon both come from usage and goal. The
     * status card is null once the goal is met, so the dismiss actions exist only while the goal
     * is unmet.
     */
    private fun goalStatusCard(
        state: GetStatsCardResult.Stats.Goal,
        macAddress: String,
        showCelebration: Boolean,
    ): DoomscrollCardState.Card.GoalStatus = DoomscrollCardState.Card.GoalStatus(
        title = StringSource.fromText(state.value()),
        subtitle = subtitle(state.usage(), state.goal()),
        content = ContentCardListState(
            isVisible = true,
            placement = Placement.DoomscrollResult,
            product = product,
            macAddress = macAddress,
        ),
        icon = icon(state.usage(), state.goal()),
        statusCard = if (state.isGoalMet) null else StatusCard(
            title = StringSource.resource(StringIds.statusTitle),
            message = StringSource.fromText(state.value()),
            primaryAction = ButtonConfig(
                text = StringSource.resource(StringIds.goalButton),
                type = Cloud9ButtonOptions.Type.Primary,
                size = Cloud9ButtonOptions.Size.Regular,
                onClick = ::dismissBedtime,
            ),
            onClosePressed = ::dismissBedtime,
        ),
        showCelebration = showCelebration,
    )

    /**
     * Has the same shape as goalStatusCard but no icon, and its subtitle is the raw usage value
     * rather than a usage-to-goal text.
     */
    private fun noGoalStatusCard(
        state: GetStatsCardResult.Stats.NoGoal,
        macAddress: String,
        showCelebration: Boolean,
    ): DoomscrollCardState.Card.NoGoalStatus {
        val title = StringSource.fromText(state.value())
        // toString shows the usage value as it is, with no resource formatting.
        val subtitle = StringSource.raw(state.usage().toString())
        return DoomscrollCardState.Card.NoGoalStatus(
            title = title,
            subtitle = subtitle,
            content = ContentCardListState(
                isVisible = true,
                placement = Placement.DoomscrollResult,
                product = product,
                macAddress = macAddress,
            ),
            statusCard = if (state.isGoalMet) null else StatusCard(
                title = StringSource.resource(StringIds.statusTitle),
                message = StringSource.fromText(state.value()),
                primaryAction = ButtonConfig(
                    text = StringSource.resource(StringIds.goalButton),
                    type = Cloud9ButtonOptions.Type.Primary,
                    size = Cloud9ButtonOptions.Size.Regular,
                    onClick = ::dismissBedtime,
                ),
                onClosePressed = ::dismissBedtime
            ),
            showCelebration = showCelebration,
        )
    }

    /**
     * Wired to both the primary button and the close control, so either one dismisses the same
     * way.
     */
    private fun dismissBedtime() {
        viewModelScope.launch {
            dismissCelebration()
            // Set only after dismissCelebration returns; if that call throws, the flag stays
            // unchanged.
            celebrationState.value = true
        }
    }

    fun resetCelebration() {
        // Makes combine emit again with the flag false. It has no effect if the flag is already
        // false, because a StateFlow skips equal values.
        celebrationState.value = false
    }
}
