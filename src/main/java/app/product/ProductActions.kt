package app.product

import app.sounds.SoundLibrary
import co.vallenor.rest.domain.Product

/**
 * Each operation suspends and returns a SoundLibrary for the given product.
 */
interface ProductActions {
    suspend fun activate(
        product: Product
    ): SoundLibrary

    suspend fun deactivate(
        product: Product
    ): SoundLibrary

    suspend fun pair(
        product: Product
    ): SoundLibrary

    suspend fun unpair(
        product: Product
    ): SoundLibrary

    suspend fun register(
        product: Product
    ): SoundLibrary

    suspend fun unregister(
        product: Product
    ): SoundLibrary

    suspend fun enable(
        product: Product
    ): SoundLibrary

    suspend  fun disable(
        product: Product
    ): SoundLibrary

    suspend fun reset(
        product: Product
    ): SoundLibrary
}
