/*
 * Defines navigation routes; each object gives a pattern with placeholders and a createRoute that
 * fills them in to build the string to navigate to.
 */
package app.composables

import app.navigation.Route
import co.vallenor.rest.domain.model.ContentId

sealed class NavRoute : Route {

    data object TabbedScreenRoute : NavRoute() {
        override val routePattern: String =
            "tabbed-home?tab={tab}&tabQueryParam={tabQueryParam}&categoryId={categoryId}&subcategoryId={subcategoryId}&contentType={contentType}"

        /**
         * Null arguments become the text "null" through string templates, so createRoute(Home)
         * gives
         * "tabbed-home?tab=Home&tabQueryParam=null&categoryId=null&subcategoryId=null&contentType=null".
         */
        fun createRoute(
            tab: TabbedScreenTab,
            categoryId: String? = null,
            subcategoryId: String? = null,
            contentType: String? = null,
            tabQueryParam: DeeplinkParams.HomeTab? = null,
        ) = "tabbed-home?tab=$tab&tabQueryParam=${tabQueryParam?.value}&categoryId=$categoryId" +
                "&subcategoryId=$subcategoryId&contentType=$contentType"

        /**
         * The enum constant's name is written into the tab parameter, so renaming a constant
         * changes the route text.
         */
        enum class TabbedScreenTab {
            Home,
            Explore,
        }

        override fun toString(): String = "TabbedScreen"
    }

    data object ContentDetailsRoute : NavRoute() {

        override val routePattern: String = "details/{id}"

        fun createRoute(contentId: ContentId) =
            "details/${contentId.value}"

        override fun toString(): String = "ContentDetails"
    }

    data object FeaturedAudioListRoute : NavRoute() {

        override val routePattern: String = "featuredAudioList/{id}"

        fun createRoute(contentId: ContentId) =
            "featuredAudioList/${contentId.value}"

        override fun toString(): String = "FeaturedAudioList"
    }
}
