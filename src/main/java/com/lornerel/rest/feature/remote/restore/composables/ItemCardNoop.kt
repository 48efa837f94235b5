/*
 * Stateless singleton callback whose invoke does nothing, usable wherever a no-op click is needed.
 */
package com.lornerel.rest.feature.remote.restore.composables

internal object ItemCardNoop : () -> Unit {
    override fun invoke() {
        // Intentional noop
    }
}
