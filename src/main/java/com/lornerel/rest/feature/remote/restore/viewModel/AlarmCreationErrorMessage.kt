/*
 * A function object that returns a fixed alarm-creation error text.
 */
package com.lornerel.rest.feature.remote.restore.viewModel

internal object AlarmCreationErrorMessage : () -> String {
    override fun invoke(): String = "Error creating alarm"
}
