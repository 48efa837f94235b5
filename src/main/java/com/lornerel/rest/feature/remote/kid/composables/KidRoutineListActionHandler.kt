/*
 * Adapts the view model into a plain function value, so UI code can send each KidRoutineListAction
 * without holding the view model itself.
 */
package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.model.KidRoutineListAction
import com.lornerel.rest.feature.remote.kid.viewModel.KidScheduleViewModelV2

class KidRoutineListActionHandler(val viewModel: KidScheduleViewModelV2) : (KidRoutineListAction) -> Unit {
    override fun invoke(action: KidRoutineListAction) = viewModel.onAction(action)
}
