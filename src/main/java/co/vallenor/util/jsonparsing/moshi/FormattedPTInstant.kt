/*
 * A Moshi qualifier with no parameters; runtime retention lets Moshi find it by reflection when
 * matching adapters.
 */
package co.vallenor.util.jsonparsing.moshi

import com.squareup.moshi.JsonQualifier

@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class FormattedPTInstant
