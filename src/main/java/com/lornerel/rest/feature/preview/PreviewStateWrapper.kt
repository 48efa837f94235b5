/*
 * Merges two timed preview sessions, one fed the full content flow and one fed only its sound
 * content, into a single PreviewSession that follows whichever one the preview type flow selects.
 * The selection and every exposed flow are StateFlows started eagerly in the given scope, so they
 * track changes even before anyone collects them.
 */
package com.lornerel.rest.feature.preview

import co.vallenor.rest.usecase.device.CueSetupState
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

class PreviewStateWrapper(
    previewStateSupport: PreviewStateSupport,
    phonePreviewStateSupport: PhonePreviewStateSupport,
    previewingContent: Flow<CueSetupState>,
    previewType: Flow<PreviewType>,
    supportScope: CoroutineScope,
    useTrailer: Boolean = false
) : PreviewSession {

  private val scope: CoroutineScope = supportScope

  private val previewState =
      previewStateSupport.createPreviewStateWithTimeout(
          previewingContent,
          supportScope,
          60.toDuration(DurationUnit.SECONDS))

  /**
   * mapNotNull drops content whose soundContent() is null, so the phone session only receives
   * entries that carry sound.
   */
  private val phonePreviewState =
      phonePreviewStateSupport.createPreviewStateWithTimeout(
          previewingContent.mapNotNull { it.soundContent() },
          supportScope,
          useTrailer,
          60.toDuration(DurationUnit.SECONDS))

  private val currentPreview = previewType
      .map {
        when (it) {
          PreviewType.Phone -> phonePreviewState
          PreviewType.Lamp -> previewState
          PreviewType.None -> null
        }
      }
      .stateIn(scope, SharingStarted.Eagerly, null)

  /**
   * transformLatest stops forwarding the old session's flow as soon as the selection changes, and
   * None falls back to a default State.
   */
  override val state = currentPreview
      .transformLatest { emitAll(it?.state ?: flowOf(PreviewSession.State())) }
      .stateIn(scope, SharingStarted.Eagerly, PreviewSession.State())

  override val loading = currentPreview
      .transformLatest { emitAll(it?.loading ?: flowOf(false)) }
      .stateIn(scope, SharingStarted.Eagerly, false)

  override val ready = currentPreview
      .transformLatest { emitAll(it?.ready ?: flowOf(false)) }
      .stateIn(scope, SharingStarted.Eagerly, false)

  override suspend fun stop() {
    currentPreview.first()?.stop()
  }

  /**
   * Does nothing while the selection is null, either because the type is None or because no type
   * has arrived yet.
   */
  override suspend fun play() {
    currentPreview.value?.play()
  }

  enum class PreviewType {
    None,
    Phone,
    Lamp
  }
}
