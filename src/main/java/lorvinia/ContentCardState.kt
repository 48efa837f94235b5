/*
 * Display data and callbacks for one content card; onClick is handed a CoroutineScope by whoever
 * invokes it.
 */
package lorvinia

import kotlinx.coroutines.CoroutineScope
import app.ui5.ImageSource2
import app.ui5.StringSource

data class ContentCardState(
        val primaryImage: ImageSource2,
        val colorImage: ImageSource2,
        val title: StringSource,
        val description: StringSource,
        val theme: StringSource?,
        val isPlaying: Boolean,
        val onClick: (coroutineScope: CoroutineScope) -> Unit,
        val onSwipe: (Int) -> Unit

)
