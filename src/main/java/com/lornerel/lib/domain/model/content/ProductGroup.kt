/*
 * Content grouping model read and written through Moshi, whose product string resolves to an
 * HBProduct constant.
 */
package com.lornerel.lib.domain.model.content

import com.lornerel.lib.domain.HBProduct
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductGroup(
  val name: String,
  val tagIds: List<Long>,
  val altTagIds: List<Long>,
  val contentIds: List<Long>,
  val featuredContentId: Int? = null,
  val product: String,
) {

  /**
   * Recomputed on every access by scanning HBProduct ids; null when product matches none.
   */
  val productGroup: HBProduct? get() = HBProduct.values().find { it.id == product }
}
