/*
 * Callable wrapper that holds an owner, routines and a log flow name; on invoke it forwards the
 * routines and name to owner.updateServerMutableProperties and returns its result.
 */
package com.lornerel.rest.domain.repository

import com.lornerel.lib.domain.model.data.ObvaLor
import com.lornerel.rest.domain.device.LogFlowName
import kotlinx.coroutines.CoroutineScope

class ServerMutablePropertiesUpdate(
  private val owner: ObvaLorDataManagementImpl,
  private val routines: List<ObvaLor>,
  private val logFlowName: LogFlowName,
) {
  suspend operator fun invoke(scope: CoroutineScope) =
    owner.updateServerMutableProperties(routines, logFlowName)
}
