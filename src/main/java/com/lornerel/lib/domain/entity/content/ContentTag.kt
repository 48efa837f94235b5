/*
 * Read-only contract for a tag: a numeric id, text, detail and display order.
 */
package com.lornerel.lib.domain.entity.content

interface ContentTag {
    val id: Long
    val text: String
    val detail: String
    val displayOrder: Int
}
