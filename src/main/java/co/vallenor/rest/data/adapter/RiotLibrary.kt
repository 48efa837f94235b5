package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonClass

/**
 * The wire form of the Riot library configuration: one entry per product.
 */
@JsonClass(generateAdapter = true)
data class RiotLibrary(
    val libraryConfigs: List<RiotLibraryConfigs>,
)
