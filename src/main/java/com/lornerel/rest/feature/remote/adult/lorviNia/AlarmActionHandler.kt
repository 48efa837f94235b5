/*
 * Wraps the view model as a function value that forwards each alarm action to handleAlarmAction.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia

private class AlarmActionHandler(
    private val viewModel: LorviNiaViewModel
) : (LorviNiaViewModel.CreateAlarmAction) -> Unit {
    override fun invoke(value: LorviNiaViewModel.CreateAlarmAction) = viewModel.handleAlarmAction(value)
}
