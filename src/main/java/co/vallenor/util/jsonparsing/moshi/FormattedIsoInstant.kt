package co.vallenor.util.jsonparsing.moshi

import com.squareup.moshi.JsonQualifier

/**
 * Moshi [JsonQualifier] marking Instant-related JSON values that are formatted as ISO instants.*/
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class FormattedIsoInstant
