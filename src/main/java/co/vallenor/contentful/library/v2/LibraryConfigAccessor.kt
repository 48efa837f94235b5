/*
 * Resolves the library container IDs for a product and container type from remote config. If that
 * gives nothing, it tries a fallback lookup and then an empty list. getContainerIds picks the
 * config source by product: some products skip config, three read the restore library config, and
 * the rest read the Riot library config. Each reader suspends for the first config value from the
 * reader's update stream, finds the entry for the product, and maps the container type to one of
 * its fields. A null at any step leads to getContainerIdFallback.
 */
package co.vallenor.contentful.library.v2

import co.vallenor.rest.domain.HBProduct
import co.vallenor.rest.domain.data.library.v2.LibraryDataSource
import co.vallenor.rest.domain.feature.ConfigClient
import co.vallenor.rest.domain.feature.ConfigWithUpdates
import h5.ProductLibraryConfigList
import h5.RestoreProductLibraryConfigList
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.z

/**
 * Never returns null, because the chain goes config, then getContainerIdFallback, then an empty
 * list. Suspends while a config lookup waits for its first value.
 */
suspend fun getContainerIds(
    configWithUpdates: ConfigWithUpdates,
    product: HBProduct,
    type: LibraryDataSource.LibraryContainerType
): List<String> {
    return when (product) {
        // These products yield null here, so they always use the fallback; for example, GROW with
        // Main resolves through getContainerIdFallback(GROW, Main).
        HBProduct.RESTORE,
        HBProduct.GROW,
        HBProduct.REST,
        HBProduct.REST_PLUS,
        HBProduct.REST_MINI -> null

        HBProduct.RESTORE_V4,
        HBProduct.RESTORE_V5,
        HBProduct.RESTORE_IOT -> configWithUpdates.getRestoreLibrary(product, type)

        HBProduct.REST_BABY,
        HBProduct.RIOT,
        HBProduct.RIOT_PLUS -> configWithUpdates.getRiotLibrary(product, type)
    } ?: getContainerIdFallback(product, type) ?: listOf<String>()
}


/**
 * mapNotNull drops any update where getConfig gives null, so first() waits for the first usable
 * config list; first() throws if the stream completes without one.
 */
private suspend fun ConfigWithUpdates.getRestoreLibrary(
    product: HBProduct,
    type: LibraryDataSource.LibraryContainerType
): List<String>? {
    val configList = reader.updates.mapNotNull { interval ->
            reader.getConfig(
                ConfigClient.ConfigKey.RestoreLibraryConfig,
                RestoreProductLibraryConfigList::class
            )
        }.z().first()
    // firstOrNull() yields null when the config has no entry for this product, so the fallback in
    // getContainerIds is taken in that case.
    return configList.configs.firstOrNull { it.product == product }?.let {
        when (type) {
            LibraryDataSource.LibraryContainerType.AlarmLight -> it.alarmLight
            LibraryDataSource.LibraryContainerType.AlarmSound -> it.alarmSound
            LibraryDataSource.LibraryContainerType.CueLight -> it.cueLight
            LibraryDataSource.LibraryContainerType.CueSound -> it.cueSound
            LibraryDataSource.LibraryContainerType.Main -> it.main
            LibraryDataSource.LibraryContainerType.PlayerLight -> it.playerLight
            LibraryDataSource.LibraryContainerType.PlayerSound -> it.playerSound
            // The restore config has no field for this type, so it always resolves through the
            // fallback in getContainerIds.
            LibraryDataSource.LibraryContainerType.RiotSeeMoreSound -> null
            LibraryDataSource.LibraryContainerType.SleepLight -> it.sleepLight
            LibraryDataSource.LibraryContainerType.SleepSound -> it.sleepSound
            LibraryDataSource.LibraryContainerType.UnwindLight -> it.unwindLight
            LibraryDataSource.LibraryContainerType.UnwindSound -> it.unwindSound
            LibraryDataSource.LibraryContainerType.WakeLight -> it.wakeLight
            LibraryDataSource.LibraryContainerType.WakeSound -> it.wakeSound
        }
    }
}

/**
 * Works like getRestoreLibrary but reads the Riot config key into a ProductLibraryConfigList, and
 * returns null when no entry matches the product.
 */
private suspend fun ConfigWithUpdates.getRiotLibrary(
    product: HBProduct,
    type: LibraryDataSource.LibraryContainerType
): List<String>? {
    val configList = reader.updates.mapNotNull { interval ->
        reader.getConfig(
            ConfigClient.ConfigKey.RiotLibraryConfig,
            ProductLibraryConfigList::class
        )
    }.z().first()
    return configList.configs.firstOrNull { it.product == product }?.let {
        when (type) {
            // Only Main, PlayerLight, PlayerSound and RiotSeeMoreSound are read from the Riot
            // config; every other type yields null and is resolved by the fallback.
            LibraryDataSource.LibraryContainerType.AlarmLight -> null
            LibraryDataSource.LibraryContainerType.AlarmSound -> null
            LibraryDataSource.LibraryContainerType.CueLight -> null
            LibraryDataSource.LibraryContainerType.CueSound -> null
            LibraryDataSource.LibraryContainerType.Main -> it.main
            LibraryDataSource.LibraryContainerType.PlayerLight -> it.playerLight
            LibraryDataSource.LibraryContainerType.PlayerSound -> it.playerSound
            LibraryDataSource.LibraryContainerType.RiotSeeMoreSound -> it.riotSeeMoreSound
            LibraryDataSource.LibraryContainerType.SleepLight -> null
            LibraryDataSource.LibraryContainerType.SleepSound -> null
            LibraryDataSource.LibraryContainerType.UnwindLight -> null
            LibraryDataSource.LibraryContainerType.UnwindSound -> null
            LibraryDataSource.LibraryContainerType.WakeLight -> null
            LibraryDataSource.LibraryContainerType.WakeSound -> null
        }
    }
}
