/*
 * Qualifier that names a date pattern; empty selects the factory's default.
 */
package com.lornerel.lib.api.moshi

import com.squareup.moshi.JsonQualifier

@Retention(AnnotationRetention.RUNTIME)
@JsonQualifier annotation class FormattedDate(val format: String = "")
