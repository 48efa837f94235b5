/*
 * Builds a fixed table from a color ID string to a pair of stay-in-bed and main color content IDs.
 * It is passed to lazy as a function object, so the map is built once, on first use by the
 * wake-beacon conversion.
 */
package com.lornerel.rest.feature.remote.viewModel

import co.vallenor.rest.domain.model.ContentId

// Color ID -> Pair<stay-in-bed color ID, main color ID>
internal object ColorPairsSupplier : () -> Map<String, Pair<ContentId.ContentfulContentId?, ContentId.ContentfulContentId?>> {
    override fun invoke(): Map<String, Pair<ContentId.ContentfulContentId?, ContentId.ContentfulContentId?>> {
        return buildMap {
            put(
                "2f4G21tsIuy1f1Mdo1eSWR",
                Pair(
                    ContentId.ContentfulContentId("918IflmjYHndnIrJAmq29", 236),
                    ContentId.ContentfulContentId("6Zkp6fcPmuAKzjdU1z37HC", 215)
                ),
            )
            // A null first element means this color maps to a main color only, with no stay-in-bed
            // color.
            put(
                "jX9KaecBRvF4TLhAalumm",
                Pair(null, ContentId.ContentfulContentId("6Zkp6fcPmuAKzjdU1z37HC", 215)),
            )
        put(
            "2pyqomWyKpGFWQRNkmLqkB",
                Pair(ContentId.ContentfulContentId("4jVKLR0Jot7x4nJiGgO5Or", 234), ContentId.ContentfulContentId("918IflmjYHndnIrJAmq29", 236)),
            )
        }
    }
}
