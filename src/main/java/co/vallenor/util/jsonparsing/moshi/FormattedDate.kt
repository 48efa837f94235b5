package co.vallenor.util.jsonparsing.moshi

import json.AdapterQualifier

/**
 * Kept at runtime so the qualifier can be found by reflection.
 */
@AdapterQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class FormattedDate(val format: String = "")
