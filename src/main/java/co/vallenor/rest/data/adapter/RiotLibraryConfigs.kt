/*
 * Holds one library configuration: a product string and four string lists, with an adapter
 * requested for Moshi.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RiotLibraryConfigs(
  val product: String,
  val main: List<String>,
  val seeMoreSound: List<String>,
  val playerSound: List<String>,
  val playerLight: List<String>
)
