/*
 * Converts each emitted ContentItem list with toPlayable, keeping element order, and forwards the
 * resulting Content2 list to the wrapped collector.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Content2
import kotlinx.coroutines.flow.FlowCollector
import app.mapper.toPlayable

class ContentItemFlowCollector(private val collector: FlowCollector<List<Content2>>) : FlowCollector<List<ContentItem>> {
  override suspend fun emit(value: List<ContentItem>) {
    collector.emit(value.map { it.toPlayable() })
  }
}
