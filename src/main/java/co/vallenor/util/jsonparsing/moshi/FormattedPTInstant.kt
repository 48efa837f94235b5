package co.vallenor.util.jsonparsing.moshi

import json.AdapterQualifier

/**
 * A qualifier with no parameters, kept at runtime for reflective lookup.
 */
@AdapterQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class FormattedPTInstant
