/*
 * Each route carries a path pattern with brace placeholders for registering a destination, and
 * routes that take arguments add buildPath to produce the concrete string to navigate to. The
 * objects nested in Explore still extend NavRoute directly, and only Library's path begins with
 * explore.
 */
package app.navigation

import co.vallenor.rest.domain.model.ContentId

sealed class NavRoute : Route {
    abstract override val path: String

    data object Home : NavRoute() {
        override val path = "home"
    }

    data object Messages : NavRoute() {
        override val path = "messages"
    }

    data object Bedtime : NavRoute() {
        override val path = "unwind"
    }

    data object Morning : NavRoute() {
        override val path = "wake"
    }
    data object CalvaLor : NavRoute() {
        override val path = "calvaLor/{soundContentId}"
        /**
         * Fills the soundContentId slot, so 42 gives calvaLor/42.
         */
        fun buildPath(soundContentId:Long) =  "calvaLor/$soundContentId"
    }
    data object Explore : NavRoute() {
        override val path = "explore"

        data object ContentDetails : NavRoute() {
            override val path = "details/{id}"
            fun buildPath(contentId: ContentId) =  "details/${contentId.value}"
        }

        data object AudioList : NavRoute() {
            override val path =  "audioList/{id}"

            fun buildPath(contentId: ContentId) = "audioList/${contentId.value}"
        }

        data object Library : NavRoute() {
            override val path: String =
                "explore/library/{type}?category={category}&subcategory={subcategory}"

            fun buildPath(
                type: String? = null,
                categoryId: String? = null,
                subcategoryId: String? = null,
            ): String {
                // Null arguments become empty strings, so buildPath(type = "audio") gives
                // explore/library/audio?category=&subcategory= and both query keys are always
                // present.
                return "explore/library/${type ?: ""}?category=${categoryId ?: ""}&subcategory=${subcategoryId ?: ""}"
            }
        }

    }

}
