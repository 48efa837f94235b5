package app.device.connectivity

import app.shadow.toPreset
import app.shadow.toProgram
import app.tracking.AnalyticsTracker
import com.lornerel.lib.shadow.cyvoBex.Preset
import com.lornerel.lib.shadow.cyvoBex.Presets
import com.lornerel.lib.shadow.cyvoBex.Program
import com.lornerel.lib.shadow.cyvoBex.Programs
import device.state.NightlightDeviceState

/**
 * Reports a "Presets/Programs Missing" event for [macAddress] to the tracker's providers,
 * excluding those whose id is in [excludedMixpanelIds].
 *
 * Delegates to [logMissingMacAddress] with the provided arguments.
 *
 * @param tracker The analytics tracker to report the event to.
 * @param macAddress The device's MAC address to include in the event.
 * @param excludedMixpanelIds Provider ids to exclude.
 */
internal fun reportMissingMacAddress(
    tracker: AnalyticsTracker,
    macAddress: String,
    vararg excludedMixpanelIds: String,
) = logMissingMacAddress(tracker, macAddress, *excludedMixpanelIds)

/**
 * These expose the private converters below, each building a ten-slot container from a single
 * entry.
 */
internal fun NightlightDeviceState.Preset.presetsFrom() = toPresets()
internal fun NightlightDeviceState.Program.programsFrom() = toPrograms()

/** Logs a "Presets/Programs Missing" event for [macAddress] on every provider whose id is not excluded. */
private fun logMissingMacAddress(
    tracker: AnalyticsTracker,
    macAddress: String,
    vararg excludedMixpanelIds: String,
) {
    // The id check runs per provider, so an empty excludedMixpanelIds logs the event on every
    // provider.
    tracker.forEachFiltered({ it.id !in excludedMixpanelIds }) {
        it.logEvent("Presets/Programs Missing", mapOf("MAC Address" to macAddress))
    }
}

/** Places [Preset.toPreset] at its 1-based slot index and null-pads the remaining slots. */
private fun NightlightDeviceState.Preset.toPresets() = MutableList<Preset?>(10) { null }.let { list ->
    list[index - 1] = toPreset()
    // The index must be 1 to 10; any other index throws IndexOutOfBoundsException at the
    // assignment above. For index 3, only the third slot holds a value and the other nine are
    // null.
    Presets(list[0], list[1], list[2], list[3], list[4], list[5], list[6], list[7], list[8], list[9])
}

/** Places [Program.toProgram] at its 1-based slot index and null-pads the remaining slots. */
private fun NightlightDeviceState.Program.toPrograms() = MutableList<Program?>(10) { null }.let { list ->
    list[index - 1] = toProgram()
    // The same 1-to-10 index rule applies here; any other index throws before Programs is built.
    Programs(list[0], list[1], list[2], list[3], list[4], list[5], list[6], list[7], list[8], list[9])
}
