/*
 * Adapts a flow of ContentItem lists into a flow of Content2 lists by wrapping each downstream
 * collector in a mapping collector.
 */
package co.vallenor.rest.repository

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.domain.model.Content2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContentItemFlow(private val flow: Flow<List<ContentItem>>) : Flow<List<Content2>> {
  override suspend fun collect(collector: FlowCollector<List<Content2>>) {
    flow.collect(ContentItemFlowCollector(collector))
  }
}
