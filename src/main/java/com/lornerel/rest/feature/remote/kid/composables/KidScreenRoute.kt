/*
 * Defines the navigation routes for the kid screens. Each route's path is the pattern with
 * {placeholders}, and buildPath fills those placeholders with concrete values; AddPrineRex takes
 * no arguments, so its path is used as it is.
 */
package com.lornerel.rest.feature.remote.kid.composables

import co.vallenor.rest.domain.model.ContentId

sealed class KidScreenRoute {
    data object TabbedScreen : KidScreenRoute() {
        enum class Tab { Home, Explore; }
        val path: String = "tabbed-home?tab={tab}&tabQueryParam={tabQueryParam}&libraryPage={libraryPage}&component={component}&contentType={contentType}"
        /**
         * Arguments map to query keys by position, not by name: categoryId fills libraryPage and
         * subcategoryId fills component. The tab is written by its enum name, and a null argument
         * is written as the text null. For example, buildPath(Tab.Explore, categoryId = "c1")
         * gives
         * "tabbed-home?tab=Explore&tabQueryParam=null&libraryPage=c1&component=null&contentType=null".
         */
        fun buildPath(tab: Tab, categoryId: String? = null, subcategoryId: String? = null, contentType: String? = null, tabQueryParam: DeeplinkParams.TabParam? = null): String {
            return "tabbed-home?tab=$tab&tabQueryParam=${tabQueryParam?.value}&libraryPage=${categoryId}&component=${subcategoryId}&contentType=${contentType}"
        }
    }

    data object ContentDetails : KidScreenRoute() {
        val path: String = "details/{id}"
        fun buildPath(contentId: ContentId): String {
            return "details/${contentId.value}"
        }
    }

    data object SharedRoutine : KidScreenRoute() {
        val path: String = "sharedRoutine/{token}"
        fun buildPath(token: String): String {
            return "sharedRoutine/$token"
        }
    }

    data object FeaturedAudioList : KidScreenRoute() {
        val path: String = "featuredList/{id}"
        fun buildPath(contentId: ContentId): String {
            return "featuredList/${contentId.value}"
        }
    }

    data object AddPrineRex : KidScreenRoute() {
        val path: String = "explore/addPrineRex"
    }

}
