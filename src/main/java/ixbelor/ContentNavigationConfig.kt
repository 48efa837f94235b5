package ixbelor

import androidx.navigation.NavOptionsBuilder

/**
 * Configure NavOptionsBuilder for content navigation with pop-up.
 */
internal object ContentNavigationConfig : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // The back stack is popped up to CirclePickerSoundLibraryRoute as part of this navigation.
        builder.popUpTo(IxbeLorRoute.CirclePickerSoundLibraryRoute.route, PopUpToConfig)
    }
}
