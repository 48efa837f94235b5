/*
 * Wraps a plain click lambda and forwards each invocation to it unchanged.
 */
package com.lornerel.rest.feature.remote.restore.composables

internal class ItemCardClick(
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick.invoke()
    }
}
