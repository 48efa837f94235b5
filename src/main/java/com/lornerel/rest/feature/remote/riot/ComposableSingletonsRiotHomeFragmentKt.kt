/*
 * Holds two composable lambdas: the first draws the get-started card, and the second renders the
 * first inside the app theme.
 */
package com.lornerel.rest.feature.remote.riot

import androidx.compose.runtime.Composable
import com.lornerel.rest.feature.remote.riot.composables.RiotProgramsGetStartedCard
import com.lornerel.rest.theme.RestAndroidTheme

object `ComposableSingletons$RiotHomeFragmentKt` {
    /**
     * The second lambda reads this var on each composition, so reassigning it also changes the
     * themed content.
     */
    internal var `lambda-1`: @Composable () -> Unit = {
        RiotProgramsGetStartedCard()
    }

    // Wraps the get-started card in the app theme
    internal var `lambda-2`: @Composable () -> Unit = {
        RestAndroidTheme(content = `lambda-1`)
    }
}
