/*
 * Maps each Product to drawable resource ids for its hero image and its settings icon.
 */
package app.product.mapping

import androidx.annotation.DrawableRes
import co.vallenor.rest.domain.Product
import com.lornerel.rest.R

/**
 * [ProductResources.kt] contains extension functions on [Product] for mapping to various
 * drawable resources.
 */

@DrawableRes
fun Product.productImageResId(): Int = when (this) {
    Product.REST -> R.drawable.hero_rest
    Product.REST_PLUS -> R.drawable.hero_rest_plus
    Product.REST_MINI -> R.drawable.hero_rest_mini
    Product.RIOT -> R.drawable.hero_riot
    Product.RIOT_PLUS -> R.drawable.hero_riot_plus
    // GROW has no hero image and returns 0, which Android never assigns as a resource id, so
    // callers showing it must handle that case.
    Product.GROW -> 0
    Product.RESTORE, Product.RESTORE_IOT -> R.drawable.hero_restore
    Product.RESTORE_V4 -> R.drawable.hero_restore_vertical
}

/**
 * Products not listed, such as REST, RIOT and GROW, fall back to the generic rest icon.
 */
@DrawableRes
fun Product.settingsIconResId(): Int = when (this) {
    Product.REST_MINI -> R.drawable.ic_settings_rest_mini
    Product.RESTORE, Product.RESTORE_IOT, Product.RESTORE_V4 -> R.drawable.ic_settings_restore
    else -> R.drawable.ic_settings_rest
}
