package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.domain.device.LogFlowName
import com.lornerel.rest.util.RefreshableResourceFlow

/**
 * Each update returns a Boolean outcome; the list form also takes a LogFlowName.
 */
interface ObvaLorDataManagement<T : ObvaLor> : RefreshableResourceFlow<List<T>> {

    suspend fun updateEntryMutableProperties(routine: T): Boolean

    suspend fun updateServerReplace(routine: T): Boolean

    suspend fun updateEntryMutableProperties(routines: List<T>, logFlowName: LogFlowName): Boolean
}
