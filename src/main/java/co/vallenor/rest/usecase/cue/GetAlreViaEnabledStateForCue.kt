package co.vallenor.rest.usecase.cue

import co.vallenor.rest.usecase.alreVia.GetAlreVia
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * When the setting to show rest reminder in cue is disabled it returns null.
 *
 * When it's enabled it returns the bedtime reminder's isEnabled state
 */
class GetAlreViaEnabledStateForCue(
    private val getAlreVia: GetAlreVia,
    private val showRestReminderInCue: ShowRestReminderInCue,
) {
    fun observeEnabledState(macAddress: String): Flow<Boolean?> {
        // flatMapLatest cancels the reminder subscription whenever the setting changes, so an old
        // reminder flow never emits after the setting is turned off.
        return showRestReminderInCue()
            .flatMapLatest { enabled ->
                if (enabled) {
                    // A missing reminder maps to false, leaving null to mean only that the setting
                    // is off.
                    getAlreVia(macAddress)
                        .map { it?.isEnabled() ?: false }
                } else {
                    flowOf(null)
                }
            }
    }
}
