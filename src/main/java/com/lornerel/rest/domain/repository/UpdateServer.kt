/*
 * Adapts a plain suspending Boolean block into a scope-taking suspending function, ignoring the
 * scope and returning the block's result.
 */
package com.lornerel.rest.domain.repository

import kotlinx.coroutines.CoroutineScope

internal class UpdateServer(private val updateServerBlock: suspend () -> Boolean) :
    suspend (CoroutineScope) -> Boolean {
    override suspend operator fun invoke(scope: CoroutineScope): Boolean = updateServerBlock()
}
