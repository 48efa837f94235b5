package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonClass

/**
 * The wire form of the Restore library configuration: one entry per device.
 */
@JsonClass(generateAdapter = true)
data class RestoreLibraryConfig(
    val libraryConfigs: List<RestoreLibraryConfigPerDevice>,
)
