/*
 * Exposes a nightlight's clock settings, read from the device manager's current state, and writes
 * changes back through updateClock. The getters read the latest state on each access and fall back
 * to defaults when a field is null. Each update method funnels into applyClockSettings.
 * applyClockSettings rebuilds the flag word only when a flag-related argument is given, and it
 * passes null for every setting that the call leaves out.
 */
package com.lornerel.rest.feature.settings.clock

import co.vallenor.rest.domain.device.state.DualBrightness
import co.vallenor.rest.domain.device.state.TurnOffMode
import app.util.kotlin.localTimeOf
import com.lornerel.lib.connectivity.iot.device.RHBSuperIotDeviceManager
import com.lornerel.lib.domain.device.NightlightDeviceState
import model.ColorMapper
import model.SaveOutcome
import kotlinx.datetime.LocalTime

class ModernRestoreClockSettingsUseCase(
  private val deviceManager: RHBSuperIotDeviceManager
) {
  companion object {
    /**
     * Fallback times, 23:00 and 06:00, are used when the state holds no stored time string.
     */
    private val defaultTurnOnTime = localTimeOf(23, 0)
    private val defaultTurnOffTime = localTimeOf(6, 0)
  }

  /**
   * The cast throws if the manager's current state is not a NightlightDeviceState.
   */
  private val deviceState: NightlightDeviceState
    get() = deviceManager.deviceState.value as NightlightDeviceState

  // UI Methods

  val brightnessFirst: ColorMapper
    get() {
      // Both brightness getters build DualBrightness from the same clockBrightness value and each
      // takes one of its two components.
      val dualBrightness = DualBrightness(deviceState.clockBrightness)
      return ColorMapper(dualBrightness.first)
    }

  /**
   * Enabled means flag 5 is clear; when the state has no flags this reports false.
   */
  val isTapToSeeTimeEnabled: Boolean
    get() = deviceState.clockFlags?.isFlag5?.not() ?: false

  val isTwentyFourHourClock: Boolean
    get() = deviceState.clockFlags?.isFlag11 ?: false

  val brightnessSecond: ColorMapper
    get() {
      val dualBrightness = DualBrightness(deviceState.clockBrightness)
      return ColorMapper(dualBrightness.second)
    }

  val turnOffMode: TurnOffMode
    get() = deviceState.clockTurnOffMode ?: TurnOffMode.ALWAYS

  /**
   * Stored strings are parsed as ISO times such as "23:00:00", and a malformed string makes parse
   * throw.
   */
  val turnOnTime: LocalTime
    get() = deviceState.clockTurnOffAt
      ?.let { LocalTime.parse(it, LocalTime.Formats.ISO) }
      ?: defaultTurnOnTime

  val turnOffTime: LocalTime
    get() = deviceState.clockTurnOnAt
      ?.let { LocalTime.parse(it, LocalTime.Formats.ISO) }
      ?: defaultTurnOffTime

  // Update/Save Methods

  suspend fun updateDisplayOption(displayOption: ModernRestoreClockDisplayOption) =
    applyClockSettings(option = displayOption)

  suspend fun updateTapToSeeTime(tapToSeeTime: Boolean) =
    applyClockSettings(tapToSeeTime = tapToSeeTime)

  suspend fun updateDualBrightness(dualBrightness: Int) =
    applyClockSettings(dualBrightness = DualBrightness(dualBrightness.toUInt()))

  suspend fun updateIs24HourClock(isEnabled: Boolean) =
    applyClockSettings(is24HoursClockEnabled = isEnabled)

  /**
   * For 06:00, LocalTime gives "06:00", so the string becomes "06:00:00". If it equals the stored
   * value, nothing is sent and the result is Unchanged.
   */
  suspend fun updateTurnOffTime(turnOffAt: LocalTime): SaveOutcome =
    "$turnOffAt:00".let { iso8601 ->
      when (iso8601) {
        deviceState.clockTurnOnAt -> SaveOutcome.Unchanged
        else -> {
          applyClockSettings(turnOffAt = iso8601)
          SaveOutcome.Saved
        }
      }
    }

  /**
   * The same seconds suffix and equality check apply as in updateTurnOffTime, so an unchanged time
   * skips the device call.
   */
  suspend fun updateTurnOnTime(turnOnAt: LocalTime): SaveOutcome =
    "$turnOnAt:00".let { iso8601 ->
      when (iso8601) {
        deviceState.clockTurnOffAt -> SaveOutcome.Unchanged
        else -> {
          applyClockSettings(turnOnAt = iso8601)
          SaveOutcome.Saved
        }
      }
    }

  // Private Helpers

  private suspend fun applyClockSettings(
    option: ModernRestoreClockDisplayOption? = null,
    dualBrightness: DualBrightness? = null,
    turnOffAt: String? = null,
    turnOnAt: String? = null,
    tapToSeeTime: Boolean? = null,
    is24HoursClockEnabled: Boolean? = null
  ) {
    // newFlags is null unless tapToSeeTime, option or is24HoursClockEnabled is given, so
    // brightness-only or time-only updates send no flags.
    val newFlags = updateNightlightState(
      newTapToSeeTime = tapToSeeTime,
      newTurnOffMode = option?.let(ModernRestoreClockDisplayOption::turnOffModeOf),
      is24HoursClock = is24HoursClockEnabled
    )
    // The display option reaches the device twice: once as bit 15 inside flags and once as
    // turnOffMode.
    deviceManager.updateClock(
      flags = newFlags,
      turnOnAt = turnOnAt,
      turnOffAt = turnOffAt,
      brightness = dualBrightness?.value?.toLong(),
      turnOffMode = option?.turnOffModeOf,
    )
  }

  // Returns the packed clock flags with the requested changes, or null when nothing changes.
  private fun updateNightlightState(
    newTapToSeeTime: Boolean?,
    newTurnOffMode: TurnOffMode?,
    is24HoursClock: Boolean?
  ): Int? {
    if (newTapToSeeTime == null
      && newTurnOffMode == null
      && is24HoursClock == null
    )
      return null
    // The code starts from the current flags, or from Flags(0) when the state has none, and
    // applies only the requested setters before countFlags produces the returned Int.
    return (deviceState.clockFlags ?: NightlightDeviceState.Flags(0)).apply {
      // Flag 5 stores the inverse, so enabling tap-to-see-time clears it.
      newTapToSeeTime
        ?.let { !newTapToSeeTime }
        ?.let { tapToSeeTimeOff -> setFlag5(tapToSeeTimeOff) }
      when (newTurnOffMode) {
        // CUSTOM and NEVER set flag 15 and ALWAYS clears it. A null mode leaves it as it was.
        TurnOffMode.CUSTOM,
        TurnOffMode.NEVER -> setFlag15(true)
        TurnOffMode.ALWAYS -> setFlag15(false)
        else -> {
        }
      }
      is24HoursClock?.let { setFlag11(it) }
    }.countFlags()
  }
}
