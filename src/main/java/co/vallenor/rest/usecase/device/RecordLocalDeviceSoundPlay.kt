/*
 * Adds a play-history entry for wind-down content without making the caller wait. Only
 * WindDownChannel and WindDown content yield an id. For those, the repository call runs on the IO
 * dispatcher in the shared app scope. An exception from the call is rethrown when shouldRethrow
 * says so and otherwise becomes Result.Error. A Failed result is sent as a remote warning.
 */
package co.vallenor.rest.usecase.device

import app.common.DefaultCoroutineScope
import co.vallenor.rest.domain.model.SoundContent2
import co.vallenor.rest.domain.repository.PlayHistoryRepository2
import app.flow.timeout.normalizeFailure
import co.vallenor.util.extensions.shouldRethrow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger

public class RecordLocalDeviceSoundPlay(
  private val appCoroutineScope: DefaultCoroutineScope,
  private val playHistoryRepository: PlayHistoryRepository2,
) {

  public operator fun invoke(soundContent: SoundContent2) {
    // Only some kinds of content carry an id that is recorded in the play history
    val idForPlayHistory =
      when (soundContent) {
        is SoundContent2.WindDownChannel -> soundContent.id
        is SoundContent2.WindDown -> soundContent.id
        is SoundContent2.BasicSound,
        is SoundContent2.NoSound,
        is SoundContent2.PrineRex2 -> null
      }
    // For BasicSound, NoSound and PrineRex2 the id is null, so nothing is launched.
    if (idForPlayHistory != null) {
      // Launching means invoke returns before the entry is written, and no outcome reaches the
      // caller.
      appCoroutineScope.launch(Dispatchers.IO) {
        runCatching { playHistoryRepository.recordPlayHistoryEntry(idForPlayHistory, null) }
          .normalizeFailure()
          .onFailure { if (it.shouldRethrow()) throw it }
          .getOrElse { PlayHistoryRepository2.Result.Error(it) }
          .let { result ->
            if (result is PlayHistoryRepository2.Result.Failed) {
              // Logs both the content's own id and the id used for history, so the two can be
              // compared.
              AppLogger.warn(
                remoteLog = true,
                properties =
                  mapOf(
                    "id" to soundContent.id,
                    "idForPlayHistory" to idForPlayHistory,
                    "result" to result,
                  ),
              ) {
                "Failed to record play history entry"
              }
            }
          }
      }
    }
  }
}
