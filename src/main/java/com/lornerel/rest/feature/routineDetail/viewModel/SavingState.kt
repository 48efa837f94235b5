/*
 * Declares three distinct states; any value of this type holds exactly one.
 */
package com.lornerel.rest.feature.routineDetail.viewModel

internal enum class SavingState {
    None,
    Saving,
    Loading,
}
