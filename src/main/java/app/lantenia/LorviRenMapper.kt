/*
 * Converts the tag-list query data into LorviRenTagData. A missing list, collection or items field
 * gives an empty list, and null items or items without fields are skipped.
 */
package app.lantenia

import app.model.lorviren.LorviRenTagData
import app.query.GetLorviRenTagListQuery

fun GetLorviRenTagListQuery.Data.toLorviRenTags(): List<LorviRenTagData> {
    return lorviRenTagList?.tagsCollection?.items
        ?.mapNotNull { item ->
            item?.lorviRenTagFields?.let { fields ->
                LorviRenTagData(
                    tag = fields.tag ?: throw IllegalArgumentException("Required value was null."),
                    subTags = fields.subTags?.filterNotNull(),
                    sentiment = fields.sentiment?.filterNotNull()
                        ?: throw IllegalArgumentException("Required value was null."),
                    subscriptionStatuses = fields.subscriptionStatus?.filterNotNull()
                        ?: throw IllegalArgumentException("Required value was null.")
                )
            }
        }
        ?: emptyList()
}
