/*
 * A (Boolean) -> Unit callback that ignores its argument and does nothing.
 */
package com.lornerel.rest.feature.remote.viewModel

private object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {}
}
