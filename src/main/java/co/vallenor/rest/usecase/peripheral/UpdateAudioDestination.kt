package co.vallenor.rest.usecase.peripheral

import co.vallenor.rest.domain.device.DeviceKind
import com.lornerel.lib.domain.protocol.shadow.Log
import co.vallenor.util.extensions.isCancellation
import app.flow.timeout.normalizeFailure
import app.routine4.CommandFlowSource
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import co.vallenor.rest.domain.device.connectivity.LogFlowWrapper
import logging.AppLogger
import messages.CommandSuccess
import messages.SetAudioOutputCommand

private fun audioOutputMessage(toBluetooth: Boolean): String =
  "Unable to update output to ${if (toBluetooth) "btaudio" else "lamp"}"

class UpdateAudioDestination(
  private val commandSender: CommandFlowSource,
  private val logFlowWrapper: LogFlowWrapper
) {

  /**
   * Sets the audio output to either the lamp or bluetooth
   *
   * @param toBluetooth true if we want to send the audio output to bluetooth else send it to the lamp
   * @return true if the audio output was set
   */
  suspend operator fun invoke(toBluetooth: Boolean): Boolean = coroutineScope {
    // runCatching also traps cancellation, so it is rethrown below before any failure becomes
    // false.
    runCatching {
      logFlowWrapper.logFlow(Log.Category.Headphones, DeviceKind.Headphones) {
        // Only the first response counts; a reply that is not a successful CommandSuccess yields
        // false without being logged.
        commandSender.send(SetAudioOutputCommand(toBluetooth)).map {
          it is CommandSuccess && it.isSuccess
        }.first()
      }
    }.normalizeFailure()
      .also { result ->
        // Cancellation is never swallowed
        result.exceptionOrNull()?.let { if (it.isCancellation()) throw it }
      }
      .getOrElse {
        // Send failures are logged and reported as false, never thrown.
        AppLogger.error(it) { audioOutputMessage(toBluetooth) }
        false
      }
  }
}
