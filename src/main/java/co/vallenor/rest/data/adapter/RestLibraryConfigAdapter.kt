/*
 * Moshi adapter pair that converts between the wire form RiotLibrary and ProductLibraryConfigList.
 * Each entry's product id string becomes an HBProduct, and the main, seeMoreSound, playerSound and
 * playerLight fields are copied across unchanged.
 */
package co.vallenor.rest.data.adapter

import co.vallenor.rest.domain.HBProduct
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import libraryconfig.ProductLibraryConfig
import libraryconfig.ProductLibraryConfigList

internal class RestLibraryConfigAdapter {
    @FromJson
    fun fromJson(adapterClass: RiotLibrary): ProductLibraryConfigList {
        val items = adapterClass.libraryConfigs.mapNotNull {
            // An entry whose id matches no HBProduct is dropped silently; entries repeating the
            // same id are all kept.
            HBProduct.entries.firstOrNull { product -> product.id == it.product }?.let { product ->
                ProductLibraryConfig(
                    product,
                    it.main,
                    it.seeMoreSound,
                    it.playerSound,
                    it.playerLight,
                )
            }
        }
        return ProductLibraryConfigList(items)
    }

    @ToJson
    fun toJson(libraryConfig: ProductLibraryConfigList): RiotLibrary {
        // The product goes back out as its id, so a read-then-write round trip loses only the
        // entries with unknown ids.
        val items = libraryConfig.libraryConfigs.map {
            RiotLibraryConfigs(
                product = it.product.id,
                main = it.main,
                seeMoreSound = it.seeMoreSound,
                playerSound = it.playerSound,
                playerLight = it.playerLight
            )
        }
        return RiotLibrary(items)
    }
}
