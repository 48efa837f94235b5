/*
 * Forwards each list action to the view model's onAction, as a function object that fits wherever
 * a KidRoutineListAction handler is expected.
 */
package com.lornerel.rest.feature.remote.kid.composables

import com.lornerel.rest.feature.remote.kid.model.KidRoutineListAction
import com.lornerel.rest.feature.remote.kid.viewModel.KidHomeViewModelV2

internal class OnActionReference(private val receiver: KidHomeViewModelV2) : (KidRoutineListAction) -> Unit {
	override operator fun invoke(action: KidRoutineListAction) = receiver.onAction(action)
}
