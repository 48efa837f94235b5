package relation

import co.vallenor.rest.data.model.ContentItem
import co.vallenor.rest.data.model.ContentSeriesItem

/**
 * A content row with the series rows that belong to it, as the content DAO's query reads them.
 */
data class ContentWithSeries(
    val contentItem: ContentItem,
    val series: List<ContentSeriesItem>,
)
