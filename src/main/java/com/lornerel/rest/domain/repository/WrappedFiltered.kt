package com.lornerel.rest.domain.repository

import co.vallenor.android.state.Resource
import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.domain.device.LogFlowName
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Reads come from mapToFlow(type), narrowed to T; writes and refresh go to the shared untyped
 * manager, which accepts any T as a ObvaLor.
 */
internal class WrappedFiltered<T : ObvaLor>(
    private val obvaLorDataManagement: ObvaLorDataManagement<ObvaLor>,
    type: KClass<T>
) : ObvaLorDataManagement<T>,
    Flow<Resource<out List<T>>> by obvaLorDataManagement.mapToFlow(type) {

    override suspend fun updateEntryMutableProperties(routine: T) =
        obvaLorDataManagement.updateEntryMutableProperties(routine)

    /**
     * List is covariant, so List<T> passes where List<ObvaLor> is expected.
     */
    override suspend fun updateEntryMutableProperties(
        routines: List<T>,
        logFlowName: LogFlowName
    ) =
        obvaLorDataManagement.updateEntryMutableProperties(routines, logFlowName)

    override suspend fun updateServerReplace(routine: T) =
        obvaLorDataManagement.updateServerReplace(routine)

    override suspend fun refresh() = obvaLorDataManagement.refresh()
}
