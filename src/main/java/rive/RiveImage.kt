package rive

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import app.rive.runtime.kotlin.RiveAnimationView
import co.vallenor.compose.util.resources.IconResource
import co.vallenor.compose.util.resources.resolve

/**
 * Plays the Rive animation of [source] from its raw resource; the animation's own description
 * labels it for accessibility.
 */
@Composable
fun RiveImage(modifier: Modifier, source: IconResource.Rive) {
    val description = source.description?.resolve()
    AndroidView(
        factory = { context -> RiveAnimationView(context).apply { setRiveResource(source.resource) } },
        modifier = if (description == null) modifier else modifier.semantics { contentDescription = description },
    )
}
