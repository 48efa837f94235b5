/*
 * Turns each Boolean from upstream into an add-alarm prompt button that dismisses on click. The
 * click applies that same Boolean to the moment through SunriseAlarmToggle. A new button is built
 * for every emission, so the most recent button carries the most recent value.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.StringSource
import com.lornerel.rest.R
import prompts.PromptButtons
import kotlinx.coroutines.flow.FlowCollector

internal class SunriseAlarmButtonCollector(
    private val collector: FlowCollector<PromptButtons.ButtonItem>,
    private val moment: SunriseAlarmMoment
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val button = PromptButtons.ButtonItem(
            titleText = StringSource.fromResource(R.string.add_alarm_button),
            shouldDismissOnClick = true,
            titleIcon = IconResource.fromDrawableRes(R.drawable.ic_settings_add),
            onClick = SunriseAlarmToggle(moment, value)
        )

        collector.emit(button)
    }
}
