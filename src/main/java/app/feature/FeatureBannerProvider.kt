/*
 * Declares where the home and library feature banners come from, where either may be absent,
 * together with their data shapes and two target kinds.
 */
package app.feature

import co.vallenor.rest.domain.Product

interface FeatureBannerProvider {
    fun homeBanner(): HomeFeatureBanner?
    fun libraryBanner(): LibraryFeatureBanner?

    /**
     * @param product product for targeting
     */
    data class HomeFeatureBanner(
        val contentfulId: String = "",
        val product: Product = Product.RESTORE_V4,
    )

    /**
     * Unlike the home banner, every field here has to be given, as none has a default.
     */
    data class LibraryFeatureBanner(
        val contentfulId: String,
        val categoryId: String,
        val product: Product,
    )

    enum class BannerTarget {
        TargetedLibraryFeatureBanner,
        TargetedHomeFeatureBanner,
    }
}
