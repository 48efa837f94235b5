/*
 * Pairs a title and a subtitle string source as one value.
 */
package slideshow

import app.ui5.StringSource

data class SplashScreenContent(
    val title: StringSource,
    val subtitle: StringSource
)
