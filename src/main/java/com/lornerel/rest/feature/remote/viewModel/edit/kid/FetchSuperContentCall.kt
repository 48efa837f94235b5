package com.lornerel.rest.feature.remote.viewModel.edit.kid

import co.vallenor.rest.domain.model.ContentId
import co.vallenor.rest.domain.model.ContentSection
import kotlin.reflect.KClass

internal class FetchSuperContentCall(
  private val callback: suspend (ContentId, KClass<out ContentSection>) -> ContentSection?
) {

  suspend fun <T : ContentSection> fetchSuperContent(
    id: ContentId,
    type: KClass<T>
  ): T? {
    // Passes type on to the callback; a null result from it returns null.
    return callback(id, type) as? T
  }
}
