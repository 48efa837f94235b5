/*
 * Builds a message embedding the UpdateResult's string form, computed only when invoked.
 */
package com.lornerel.rest.feature.remote.viewModel

import app.obvalor.UpdateResult

private class SaveChangesResultMessage(private val result: UpdateResult) : () -> String {
    override fun invoke(): String {
        return "saveChanges result: $result"
    }
}
