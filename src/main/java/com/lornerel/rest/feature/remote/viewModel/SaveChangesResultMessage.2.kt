package com.lornerel.rest.feature.remote.viewModel

import app.obvalor.UpdateResult

class SaveChangesResultMessage(
    private val result: UpdateResult
) : () -> String {
    /**
     * The message, and the result's toString, are built only when invoked.
     */
    override fun invoke(): String =
        "saveChanges result: $result"
}
