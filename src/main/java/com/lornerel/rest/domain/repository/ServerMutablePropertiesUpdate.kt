/*
 * Wraps the data manager's updateServerMutableProperties call for one routine as a suspending
 * block on a coroutine scope, returning its Boolean result and ignoring the scope.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.ObvaLor
import kotlinx.coroutines.CoroutineScope

internal class ServerMutablePropertiesUpdate(
    private val impl: ObvaLorDataManagementImpl,
    private val routine: ObvaLor
) : suspend (CoroutineScope) -> Boolean {
    override suspend operator fun invoke(scope: CoroutineScope): Boolean =
        impl.updateServerMutableProperties(
            routine
        )
}
