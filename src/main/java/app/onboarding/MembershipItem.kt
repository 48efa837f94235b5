/*
 * Bundles an icon source with title and caption text sources.
 */
package app.onboarding

import app.ui5.ImageSource2
import app.ui5.StringSource

data class MembershipItem(
    val icon: ImageSource2,
    val title: StringSource,
    val caption: StringSource,
)
