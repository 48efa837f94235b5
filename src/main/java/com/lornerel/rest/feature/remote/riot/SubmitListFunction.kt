/*
 * Wraps the adapter's submitList as a function, so callers can pass entry lists without holding
 * the adapter.
 */
package com.lornerel.rest.feature.remote.riot

import ui.adapter.AdapterEntry
import ui.adapter.EntryAdapter

internal class SubmitListFunction(
    private val adapter: EntryAdapter,
) : (List<AdapterEntry>) -> Unit {
    override fun invoke(list: List<AdapterEntry>) {
        adapter.submitList(list)
    }
}
