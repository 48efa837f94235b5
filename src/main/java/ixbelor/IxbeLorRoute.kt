/*
 * Defines the navigation destinations under /ixbeLor as a sealed class. Each object holds a route
 * pattern whose {placeholders} mark its arguments, and objects with arguments offer pathFor
 * helpers that fill those same slots to build concrete paths, so a pattern and its helper must
 * change together.
 */
package ixbelor

internal sealed class IxbeLorRoute(
    val route: String
) {
    object IxbeLorHomeRoute : IxbeLorRoute("/ixbeLor")

    object ContentDetailsRoute :
        IxbeLorRoute("/ixbeLor/contentDetails/{id}?calvaLor={calvaLor}") {

        /**
         * Only this Long overload defaults calvaLor to true.
         */
        fun pathFor(soundContentId: Long, calvaLor: Boolean = true): String =
            pathFor(soundContentId.toString(), calvaLor)

        fun pathFor(soundContentId: String, calvaLor: Boolean): String {
            // Fills the id segment and the calvaLor query value; for example, id 42 with calvaLor
            // true gives /ixbeLor/contentDetails/42?calvaLor=true.
            return "/ixbeLor/contentDetails/$soundContentId?calvaLor=$calvaLor"
        }
    }

    object CalvaLorRoute :
        IxbeLorRoute("/ixbeLor/calvaLor/{soundContentId}") {

        fun pathFor(soundContentId: Long): String =
            pathFor(soundContentId.toString())

        fun pathFor(soundContentId: String): String = "/ixbeLor/calvaLor/$soundContentId"
    }

    object AdultColorLibraryRoute :
        IxbeLorRoute("/ixbeLor/adultColorLibrary/{id}") {

        /**
         * A null colorId is interpolated as the text null, giving /ixbeLor/adultColorLibrary/null.
         */
        fun pathFor(colorId: Long?) = "/ixbeLor/adultColorLibrary/${colorId?.toString()}"
    }

    object FeaturedAudioListRoute : IxbeLorRoute("/ixbeLor/featuredAudioList/{id}") {
        fun pathFor(audioListId: String) = "/ixbeLor/featuredAudioList/$audioListId"
    }

    /**
     * Has no arguments, so route itself is the complete path.
     */
    object CirclePickerSoundLibraryRoute :
        IxbeLorRoute("/ixbeLor/circlePickerSoundLibrary")

    object SoundLibraryRoute : IxbeLorRoute("/ixbeLor/soundLibrary/{id}") {
        /**
         * As with the color library, a null soundId yields the literal segment null.
         */
        fun pathFor(soundId: Long?) = "/ixbeLor/soundLibrary/${soundId?.toString()}"
    }

    object KidColorLibraryRoute : IxbeLorRoute("/ixbeLor/kidColorLibrary")

    companion object
}
