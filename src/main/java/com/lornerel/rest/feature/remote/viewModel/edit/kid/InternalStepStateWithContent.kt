/*
 * Pairs an internal step's edited state with its content selection state so they travel together.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import app.device.settings.ContentSelectionState

internal data class InternalStepStateWithContent(
  val internalState: KidRoutineSaveSupport.InternalStepEditedState,
  val contentSelectionState: ContentSelectionState
) {

}
