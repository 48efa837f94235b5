/*
 * Three saving stages: not started, in progress, finished.
 */
package com.lornerel.rest.feature.unwindSwap.viewModel

enum class MyUnwindsSavingState {
    None, Saving, Done
}
