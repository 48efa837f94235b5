/*
 * Clears the edited component and collapses the days-of-week picker in one updateRoutine call.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

fun KidRoutineSaveSupport.clearCurrentEditedComponent() {
  updateRoutine {
    it.copy(
      scheduleState = it.scheduleState.copy(
        expandDaysOfWeek = false,
      ),
      currentEditedComponent = null
    )
  }
}
