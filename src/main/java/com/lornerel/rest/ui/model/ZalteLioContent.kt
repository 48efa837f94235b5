/*
 * Minimal id, title and image URL that the UI reads from any content source.
 */
package com.lornerel.rest.ui.model

internal interface ZalteLioContent {
    val id: Long
    val title: String
    val imageUrl: String
}
