/*
 * Builds the start route, route list and bottom tabs for one product, and turns deep links into
 * ordered path lists. All three values are fixed at construction from two product checks: whether
 * it is adult IoT and whether it supports morning routines. Every deep-link path list begins with
 * the start route, so later paths stack on top of it.
 */
package nordafen

import app.navigation.BottomNavTab
import app.navigation.NavRoute
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.isAdultIot
import co.vallenor.rest.domain.supportsMorningRoutines
import com.lornerel.rest.base.DeepLink

class ProductStepSource(
    private val product: Product,
) : NavigationViewModel<NavRoute, BottomNavTab>() {
    /**
     * Only adult IoT with morning routines starts at Bedtime. Every other product starts at Home,
     * including non-adult-IoT products whose route list is empty.
     */
    private val primaryType = if (product.isAdultIot() && product.supportsMorningRoutines()) {
        NavRoute.Bedtime
    } else {
        NavRoute.Home
    }

    /**
     * Adult IoT without morning routines gets Home and Library tabs. With morning routines it gets
     * Rest, Library and Rise. Any other product gets only Library.
     */
    private val steps = buildList {
        if (product.isAdultIot() && !product.supportsMorningRoutines()) {
            add(BottomNavTab.HomeTab)
        }
        if (product.isAdultIot() && product.supportsMorningRoutines()) {
            add(BottomNavTab.RestTab)
        }
        add(BottomNavTab.LibraryTab)
        if (product.isAdultIot() && product.supportsMorningRoutines()) {
            add(BottomNavTab.RiseTab)
        }
    }

    private val options = buildList {
        if (product.isAdultIot() && !product.supportsMorningRoutines()) {
            add(NavRoute.Home)
        }
        if (product.isAdultIot() && product.supportsMorningRoutines()) {
            add(NavRoute.Bedtime)
            add(NavRoute.Morning)
        }
        // The three Explore routes follow Home, or Bedtime and Morning, for every adult IoT
        // product.
        if (product.isAdultIot()) {
            add(
                NavRoute.Explore.ContentDetails
            )
            add(
                NavRoute.Explore.AudioList,
            )

            add(
                NavRoute.Explore.Library
            )
        }
    }

    override val currentRoute: NavRoute
        get() = primaryType

    override val routes: List<NavRoute>
        get() = options

    override val tabs: List<BottomNavTab>
        get() = steps

    /**
     * For a content-detail link on a morning-routine product, the list is Bedtime's path, then
     * Library's path, then ContentDetails built from contentId.
     */
    override fun getLinkPaths(link: DeepLink): List<String> = when (link) {
        is DeepLink.DPSettingsReceived -> listOf(currentRoute.path)
        is DeepLink.DPContentDetail -> listOf(
            currentRoute.path,
            NavRoute.Explore.Library.buildPath(),
            NavRoute.Explore.ContentDetails.buildPath(link.contentId),
        )

        is DeepLink.DPExplorePayWallReceived -> listOf(
            currentRoute.path,
            NavRoute.Explore.Library.buildPath(),
        )

        is DeepLink.DPExploreReceived -> listOf(
            currentRoute.path,
            NavRoute.Explore.Library.buildPath(
                type = link.typeRequested,
                categoryId = link.categoryId,
                subcategoryId = link.subcategoryId,
            ),
        )

        is DeepLink.DPMessageCenterReceived -> listOf(
            currentRoute.path,
            NavRoute.Messages.path,
        )

        is DeepLink.DPReceived ->
            listOfNotNull(
                currentRoute.path,
                if (link.inAppPath == "rise" && product.supportsMorningRoutines()) {
                    // Only an in-app path of exactly "rise" on a product with morning routines
                    // adds Morning. Otherwise listOfNotNull drops the null and leaves just the
                    // start route.
                    NavRoute.Morning.path
                } else {
                    null
                },
            )
    }
}
