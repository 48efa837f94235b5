/*
 * Builds, on each call, text embedding the string form of the given UpdateResult.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.obvalor.UpdateResult

internal class SaveResultLabel(private val result: UpdateResult) : () -> String {
    override fun invoke(): String = "saveChanges result: $result"
}
