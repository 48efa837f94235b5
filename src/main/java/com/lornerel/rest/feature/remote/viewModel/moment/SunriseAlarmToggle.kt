/*
 * Click handler that applies its fixed enabled value to the moment via applySunriseAlarm.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

internal class SunriseAlarmToggle(
    private val moment: SunriseAlarmMoment,
    private val enabled: Boolean
) : () -> Unit {
    override fun invoke() = toggle()

    fun toggle() {
        moment.applySunriseAlarm(enabled)
    }
}
