/*
 * Wraps MyUnwindsViewModel as a (MyUnwindsAction) -> Unit function, so each call forwards its
 * action to handleAction.
 */
package com.lornerel.rest.feature.remote.adult.composables

import com.lornerel.rest.feature.unwindSwap.viewModel.MyUnwindsAction
import com.lornerel.rest.feature.unwindSwap.viewModel.MyUnwindsViewModel

internal class MyUnwindsActionHandler(private val viewModel: MyUnwindsViewModel) : (MyUnwindsAction) -> Unit {

    override fun invoke(action: MyUnwindsAction) = viewModel.handleAction(action)
}
