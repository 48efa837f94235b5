/*
 * Returns the moment's swap title by delegating to unwindSwapTitle.
 */
package com.lornerel.rest.feature.remote.viewModel.moment

internal suspend fun UnwindMoment.swapTitle(): String {
    return unwindSwapTitle()
}
