/*
 * Immutable value with sound and color ids plus a URL, text and subtitle, all non-null.
 */
package com.lornerel.rest.domain.model

data class WindDownBundle(val soundId: Long,
                          val colorId: Long,
                          val url: String,
                          val text: String,
                          val subtitle: String)
