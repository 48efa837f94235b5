/*
 * Moshi adapter pair that converts between the wire model RestoreLibraryConfig and
 * RestoreProductLibraryConfigList. Moshi first parses the JSON into RestoreLibraryConfig with its
 * own adapter, then this fromJson maps each per-device entry. Mapping swaps the product id string
 * for an HBProduct and carries the thirteen list fields over.
 */
package co.vallenor.rest.data.adapter

import co.vallenor.rest.domain.HBProduct
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import libraryconfig.RestoreProductLibraryConfig
import libraryconfig.RestoreProductLibraryConfigList

public class RestoreLibraryConfigAdapter {

    @FromJson
    public fun fromJson(adapterClass: RestoreLibraryConfig): RestoreProductLibraryConfigList {
        val items = adapterClass.libraryConfigs.mapNotNull {
            // Ids without a matching HBProduct are skipped. For example, entries with products "a"
            // and "zz", where only "a" is known, give a one-item list.
            HBProduct.entries.firstOrNull { product -> product.id == it.product }?.let { product ->
                RestoreProductLibraryConfig(
                    product,
                    it.main,
                    it.cueSound,
                    it.cueLight,
                    it.unwindSound,
                    it.unwindLight,
                    it.sleepSound,
                    it.sleepLight,
                    it.alarmSound,
                    it.alarmLight,
                    it.wakeSound,
                    it.wakeLight,
                    it.playerSound,
                    it.playerLight
                )
            }
        }
        return RestoreProductLibraryConfigList(items)
    }

    @ToJson
    public fun toJson(libraryConfig: RestoreProductLibraryConfigList): RestoreLibraryConfig {
        val items = libraryConfig.libraryConfigs.map {
            // Named arguments here; only the product changes shape, turning back into its id.
            RestoreLibraryConfigPerDevice(
                product = it.product.id,
                main = it.main,
                cueSound = it.cueSound,
                cueLight = it.cueLight,
                unwindSound = it.unwindSound,
                unwindLight = it.unwindLight,
                sleepSound = it.sleepSound,
                sleepLight = it.sleepLight,
                alarmSound = it.alarmSound,
                alarmLight = it.alarmLight,
                wakeSound = it.wakeSound,
                wakeLight = it.wakeLight,
                playerSound = it.playerSound,
                playerLight = it.playerLight
            )
        }
        return RestoreLibraryConfig(items)
    }
}
