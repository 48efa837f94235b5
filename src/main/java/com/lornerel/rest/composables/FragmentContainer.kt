package com.lornerel.rest.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * renders a Fragment inside a Composable.
 *
 * @param modifier the modifier to apply to this layout.
 *
 * @param fragmentManager the FragmentManager that will manage the fragment.
 *
 * @param fragment the Fragment instance to be rendered.
 *
 * @param id The id of the FragmentContainerView that backs this Composable, See
 * More: [AndroidView].
 */
@Composable
fun FragmentContainer(
    modifier: Modifier = Modifier,
    id: Int,
    fragmentManager: FragmentManager,
    fragment: Fragment,
) {
    // The factory runs only when the view is created, so a later change to id or fragmentManager
    // does not reach the existing view. The update block passes the current fragment on every
    // update.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            FragmentContainerView(context, fragmentManager, id)
        },
        update = { view -> view.fragment = fragment },
    )
}
