/*
 * Wraps a content lookup callback: it passes the requested id and class through and returns the
 * result typed as the caller's Content2 subtype.
 */
package com.lornerel.rest.feature.remote.viewModel.edit.kid

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.Content2
import kotlin.reflect.KClass

internal class FetchSuperContentCall(
  private val callback: suspend (ContentId, KClass<out Content2>) -> Content2?
) {

  suspend fun <T : Content2> fetchSuperContent(
    id: ContentId,
    type: KClass<T>
  ): T? {
    return callback(id, type) as? T
  }
}
