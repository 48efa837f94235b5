/*
 * Derives two flows from one low-battery observation: whether the alert should show, and the
 * charge as a percent.
 */
package app.riot.viewmodel

import androidx.lifecycle.ViewModel
import app.common.fractionToPercent
import app.prompts.ShouldShowLowBattery
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/**
 * It is meant to keep track of alert statuses.
 */
class AlertStateViewModel(shouldShowLowBattery: ShouldShowLowBattery) : ViewModel() {
    private val batteryState = shouldShowLowBattery.observe()
    /**
     * Repeated values are dropped, so collectors react only when visibility flips.
     */
    val shouldShowLowBattery = batteryState.map { it.showAlert }.distinctUntilChanged()
    val batteryLevel = batteryState.map { fractionToPercent(it.charge) }
}
